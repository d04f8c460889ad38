/*
 * Runs one of fifteen unrelated UI, lifecycle, error-reporting and font-loading actions against a
 * single target object. The kind number fixed at construction picks the branch of run, and that
 * branch casts target to the type it needs. The caller must pair each kind with a target of the
 * matching type, or run throws ClassCastException. Kinds 0 to 13 have their own branches, and
 * every other kind falls to the default.
 */
package app.network2;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Trace;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.boost.core2.CrashReporter;
import app.subscription2.GuideGameFragment;
import app.ui.text.CoroutineLauncher;

import com.appsflyer.internal.AFj1oSDK;
import com.sybetro.task.SpeedTestResultCollector;
import com.google.android.material.button.MaterialButton;
import com.jalvevio.extensions.safenet.AdblockExtensionView$a;
import com.jalvevio.model.AdsFreeRulesFile;
import com.jalvevio.widget.BoostLottieView;

import io.sentry.SentryLevel;
import io.sentry.SentryOptions;
import io.sentry.y2_2;
import io.sentry.z2_2;
import io.sentry.q1_2;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.MappedByteBuffer;
import java.util.concurrent.Semaphore;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    /**
     * The object the chosen branch acts on; each branch casts it without checking, so its runtime
     * type has to match the kind.
     */
    public final Object target;

    public DispatchRunnable(int kind, Object target) {
      this.kind = kind;
      this.target = target;
    }

    /**
     * Fixed to kind 13, so run only touches the collector's listener field.
     */
    public DispatchRunnable(SpeedTestResultCollector speedTestResultCollector, Exception e) {
      this.kind = 13;
      this.target = speedTestResultCollector;
    }

    @Override
    public final void run() {
      switch (this.kind) {
        case 0:
          // Reads the shared rule file once into a local; when no rule file has been loaded yet,
          // nothing is launched.
          AdsFreeRulesFile adsFreeRulesFile = AdblockDownloader.ruleFile;
          if (adsFreeRulesFile != null) {
            SilentRuleTaskCoroutine silentRuleTaskCoroutine = new SilentRuleTaskCoroutine(adsFreeRulesFile, (AdblockExtensionView$a) this.target, null);
            CoroutineLauncher.launch(K8.m0_2.d, silentRuleTaskCoroutine);
            return;
          }
          return;
        case 1:
          BoostLottieView boostLottieView = (BoostLottieView) this.target;
          // Applies the state already stored in targetState through setState.
          boostLottieView.setState(boostLottieView.targetState);
          return;
        case 2:
          ((androidx.appcompat.widget.M_2) this.target).a();
          return;
        case 3:
          // Pause is checked before stop: ON_PAUSE fires only when e is 0, and that step sets i,
          // which the stop check then requires.
          ProcessLifecycleOwner owner = (ProcessLifecycleOwner) this.target;
          int counter = owner.e;
          androidx.lifecycle.y_2 registry = owner.C;
          if (counter == 0) {
            owner.i = true;
            registry.f(androidx.lifecycle.m_2.a_2.ON_PAUSE);
          }
          // ON_STOP needs d at 0 and i set; within this branch, i only becomes true through the
          // pause step above, and v is set once the stop has been sent.
          if (owner.d == 0 && owner.i) {
            registry.f(androidx.lifecycle.m_2.a_2.ON_STOP);
            owner.v = true;
          }
          return;
        case 4:
          p1.h_2.b((ByteArrayInputStream) this.target);
          return;
        case 5:
          com.airbnb.lottie.C_2 drawable = (com.airbnb.lottie.C_2) this.target;
          // The layer update runs between acquire and release of the drawable's semaphore, and
          // release sits in finally, so it still runs if the update throws.
          Semaphore semaphore = drawable.i0;
          l1.c_2 layer = drawable.M;
          if (layer != null) {
            try {
              semaphore.acquire();
              layer.t(drawable.e.c());
              if (com.airbnb.lottie.C_2.n0 && drawable.g0) {
                // The main-looper Handler and the N9.L_2 runnable are built only while j0 is still
                // null, so later passes just post k0 again.
                if (drawable.j0 == null) {
                  drawable.j0 = new Handler(Looper.getMainLooper());
                  drawable.k0 = new N9.L_2(4, drawable);
                }
                drawable.j0.post(drawable.k0);
              }
              return;
            } catch (InterruptedException e) {
              return;
            } finally {
              semaphore.release();
            }
          }
          return;
        case 6:
          AFj1oSDK.b((AFj1oSDK) this.target);
          return;
        case 7:
          MaterialButton.a((MaterialButton) this.target);
          return;
        case 8:
          ComponentActivity.i_2 holder = (ComponentActivity.i_2) this.target;
          // Runs the stored callback at most once: e is cleared after it runs, so a later run
          // finds null and does nothing. If the callback throws, e stays set.
          Runnable runnable = holder.e;
          if (runnable != null) {
            runnable.run();
            holder.e = null;
            return;
          }
          return;
        case 9:
          SentryOptions sentryOptions = (SentryOptions) this.target;
          String cacheDirPath = sentryOptions.getCacheDirPathWithoutDsn();
          // Without a cache directory there is nowhere to keep the profiling config, so nothing is
          // done.
          if (cacheDirPath != null) {
            File file = new File(cacheDirPath, "app_start_profiling_config");
            try {
              // Any previous config file is deleted first, so the file exists afterwards only when
              // this run writes it again.
              CrashReporter.delete(file);
              if (sentryOptions.isEnableAppStartProfiling()) {
                if (!sentryOptions.isTracingEnabled()) {
                  sentryOptions.getLogger().c(SentryLevel.INFO, "Tracing is disabled and app start profiling will not start.");
                } else if (file.createNewFile()) {
                  z2_2 transactionContext = new z2_2("app.launch", io.sentry.protocol.A_2.CUSTOM, "profile", null);
                  io.sentry.c1_2 samplingContext = new io.sentry.c1_2(transactionContext, io.sentry.util.q_2.a().c());
                  y2_2 samplingDecision = sentryOptions.getInternalTracesSampler().a(samplingContext);
                  q1_2 profilingOptions = new q1_2(sentryOptions, samplingDecision);
                  OutputStream fileOutputStream = new FileOutputStream(file);
                  try {
                    BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(fileOutputStream, io.sentry.p1_2.e));
                    try {
                      sentryOptions.getSerializer().f(profilingOptions, bufferedWriter);
                      bufferedWriter.close();
                      fileOutputStream.close();
                    } catch (Throwable th) {
                      try {
                        bufferedWriter.close();
                      } catch (Throwable th2) {
                        th.addSuppressed(th2);
                      }
                      throw th;
                    }
                  } catch (Throwable th) {
                    try {
                      fileOutputStream.close();
                    } catch (Throwable th2) {
                      th.addSuppressed(th2);
                    }
                    throw th;
                  }
                }
              }
              return;
            } catch (Throwable error) {
              sentryOptions.getLogger().b(SentryLevel.ERROR, "Unable to create app start profiling config file. ", error);
              return;
            }
          }
          return;
        case 10:
          ((io.sentry.android.core.c_2) this.target).a.a.e();
          return;
        case 11:
          ((io.sentry.android.core.l_2) this.target).a(true, null);
          return;
        case 12: {
          androidx.emoji2.text.e_2.b_2 loader = (androidx.emoji2.text.e_2.b_2) this.target;
          // Takes lock d only to check h; when h is null, the whole load is skipped and b is not
          // called.
          synchronized (loader.d) {
            if (loader.h == null) {
              return;
            }
          }
          Throwable failure;
          fetch: {
            P.l_2 fontInfo;
            int resultCode;
            try {
              // A font fetch that throws is recorded as the failure and jumps to the failure path
              // below.
              fontInfo = loader.d();
              resultCode = fontInfo.f;
              if (resultCode == 2) {
                synchronized (loader.d) {
                }
              }
            } catch (Throwable t) {
              failure = t;
              break fetch;
            }
            // Only result code 0 builds the typeface; any other code, for example 1, becomes a
            // RuntimeException whose message carries that code.
            if (resultCode == 0) {
              try {
                m0.i_2 metadataRepo;
                try {
                  int traceInit = O.m_2.a;
                  Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                  Context context = loader.a;
                  P.l_2[] fontInfos = {fontInfo};
                  K.z_2 typefaceImpl = K.s_2.a;
                  Q0.a_2.a("TypefaceCompat.createFromFontInfo");
                  Typeface typeface;
                  try {
                    typeface = typefaceImpl.b(context, fontInfos, 0);
                  } finally {
                    Trace.endSection();
                  }
                  MappedByteBuffer buffer = K.A_2.e(loader.a, fontInfo.a);
                  // Both the typeface and the mapped font buffer are required; if either is null,
                  // the load is treated as a failure.
                  if (buffer == null || typeface == null) {
                    throw new RuntimeException("Unable to open file.");
                  }
                  try {
                    Trace.beginSection("EmojiCompat.MetadataRepo.create");
                    metadataRepo = new m0.i_2(typeface, io.sentry.config.b_2.k(buffer));
                  } catch (Throwable t) {
                    int traceInit2 = O.m_2.a;
                    Trace.endSection();
                    throw t;
                  }
                  Trace.endSection();
                } catch (Throwable t) {
                  int traceInit3 = O.m_2.a;
                  Trace.endSection();
                  throw t;
                }
                Trace.endSection();
                // The finished metadata goes to h's b under lock d, and is skipped if h has been
                // cleared in the meantime.
                synchronized (loader.d) {
                  androidx.emoji2.text.c_2.h_2 callback = loader.h;
                  if (callback != null) {
                    callback.b(metadataRepo);
                  }
                }
                // The loader's b ends both the success path here and the failure path below.
                loader.b();
                return;
              } catch (Throwable t) {
                failure = t;
              }
            } else {
              try {
                throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
              } catch (Throwable t) {
                failure = t;
              }
            }
          }
          // Any failure from fetching, building or the result-code check reaches h's a under lock
          // d.
          synchronized (loader.d) {
            androidx.emoji2.text.c_2.h_2 callback = loader.h;
            if (callback != null) {
              callback.a(failure);
            }
          }
          loader.b();
          return;
        }
        case 13:
          ((SpeedTestResultCollector) this.target).listener.getClass();
          return;
        default:
          // Every kind other than 0 to 13 lands here and treats target as a GuideGameFragment.
          GuideGameFragment guideGameFragment = (GuideGameFragment) this.target;
          guideGameFragment.playStep(true);
          return;
      }
    }
}
