/*
 * Holds serialization settings on top of ConfigBase, namely a bitmask of SerializationFeature
 * flags and a pretty printer. configureGenerator pushes those flags onto a WriterGenerator. It
 * installs a printer for indented output and turns on plain BigDecimal writing. When that changes
 * the generator's feature bits, it refreshes the fields derived from them. introspect resolves a
 * BeanDescription by trying a cached result, then a standard one, then a full property collection.
 * The copy constructor keeps the source printer but takes a new feature mask.
 */
package json;

import config.BaseSettings;
import config.Config;
import config.ConfigBase;
import config.ConfigOverrides;
import core.Generator;
import generation.GeneratorBase;
import generator.DuplicateDetector;
import generator.OutputContext;
import generator.WriterGenerator;
import introspect.BeanDescription;
import introspect.ClassIntrospector;
import introspect.MixInResolver;
import introspect.PropertiesCollector;
import printer.PrettyPrinter;
import support.InstanceChecks;
import types.SubtypeResolver;
import util.RootNameLookup;

public final class SerializationConfig extends ConfigBase<SerializationFeature, SerializationConfig>
{
    private static final long serialVersionUID = 1L;

    public static final PrettyPrinter defaultPrettyPrinter = new PrettyPrinter();

    /**
     * Mask built from every SerializationFeature that is on by default, used by the base
     * constructor.
     */
    public static final int defaultFeatures = Config.collectDefaults(SerializationFeature.class);

    /**
     * Bitmask of enabled SerializationFeature values; isEnabled tests a feature's mask against it.
     */
    public final int features;

    public final PrettyPrinter prettyPrinter;

    public SerializationConfig(BaseSettings base, SubtypeResolver mapper,
            MixInResolver mixins, RootNameLookup rootNames,
            ConfigOverrides contextAttributes)
    {
        super(base, mapper, mixins, rootNames, contextAttributes);
        features = defaultFeatures;
        prettyPrinter = defaultPrettyPrinter;
    }

    /**
     * Applies the enabled serialization features to the given generator.
     * @param g the generator to configure
     */
    public final void configureGenerator(WriterGenerator g)
    {
        int enabled = features;
        // A printer is only installed when indentation is enabled and the generator has none, so
        // one already set is never replaced.
        if ((SerializationFeature.INDENT_OUTPUT.mask & enabled) != 0 && g.prettyPrinter == null) {
            PrettyPrinter pp = prettyPrinter;
            // A printer that can be instantiated is replaced by a fresh copy, so generators do not
            // share one printer's state.
            if (InstanceChecks.isInstantiatable(pp)) {
                pp = pp.createInstance();
            }
            if (pp != null) {
                g.prettyPrinter = pp;
            }
        }

        boolean toBigDecimalAsPlain = (SerializationFeature.WRITE_BIGDECIMAL_AS_PLAIN.mask & enabled) != 0;
        if (toBigDecimalAsPlain) {
            int mask = Generator.Feature.WRITE_BIGDECIMAL_AS_PLAIN.mask;
            int oldState = g.features;
            int newState = oldState | mask;
            // Since newState only adds bits, changed holds just the mask bits that were off
            // before; if the feature was already on, changed is 0 and the generator is left
            // untouched.
            int changed = oldState ^ newState;
            if (changed != 0) {
                g.features = newState;
                // derived settings only need refreshing when a derived feature flipped
                if ((GeneratorBase.DERIVED_FEATURES_MASK & changed) != 0) {
                    g.writeNumbersAsStrings = Generator.Feature.WRITE_NUMBERS_AS_STRINGS.enabledIn(newState);
                    Generator.Feature escapeNonAscii = Generator.Feature.ESCAPE_NON_ASCII;
                    if (escapeNonAscii.enabledIn(changed)) {
                        if (escapeNonAscii.enabledIn(newState)) {
                            // 127 limits unescaped output to ASCII; 0 is passed when
                            // ESCAPE_NON_ASCII was switched off.
                            g.setHighestNonEscapedChar(127);
                        } else {
                            g.setHighestNonEscapedChar(0);
                        }
                    }
                    Generator.Feature strictDuplicates = Generator.Feature.STRICT_DUPLICATE_DETECTION;
                    if (strictDuplicates.enabledIn(changed)) {
                        if (strictDuplicates.enabledIn(newState)) {
                            OutputContext context = g.outputContext;
                            // An existing detector is kept, so duplicate tracking already under
                            // way is not reset.
                            if (context.duplicateDetector == null) {
                                context.duplicateDetector = new DuplicateDetector(g);
                                g.outputContext = context;
                            }
                        } else {
                            OutputContext context = g.outputContext;
                            context.duplicateDetector = null;
                            g.outputContext = context;
                        }
                    }
                }
                // Field-name quoting is stored inverted, and it is recomputed whenever any feature
                // bit changed.
                g.unquotedFieldNames = !Generator.Feature.QUOTE_FIELD_NAMES.enabledIn(newState);
            }
        }
    }

    public final BeanDescription introspect(ValueType type)
    {
        // The lookup order is cache first, then a standard description, and only then a full
        // property collection, the costliest step.
        BeanDescription description = ClassIntrospector.findCachedDescription(this, type);
        if (description == null) {
            description = ClassIntrospector.findStandardDescription(this, type);
            if (description == null) {
                PropertiesCollector collector = ClassIntrospector.collectProperties(this, type, this, true);
                description = new BeanDescription(collector);
            }
        }
        return description;
    }

    public final boolean isEnabled(SerializationFeature f) { return (f.mask & features) != 0; }

    public SerializationConfig(SerializationConfig src, long mapperFeatures, int serFeatures)
    {
        // Mapper features go to the base class while the serialization mask and the printer are
        // set here.
        super(src, mapperFeatures);
        features = serFeatures;
        prettyPrinter = src.prettyPrinter;
    }
}
