package app.data

import app.core.FeedbackClientConfig
import app.core.Producer
import app.ui.UiCallbackHandler

/**
 * Adapts a UI callback handler to Producer, so each produce call forwards the config and returns
 * whatever the handler yields.
 */
public class DataProducer<  Result>(public val produceNewData: UiCallbackHandler<Result>): Producer<Result> {
    override fun produce(config: FeedbackClientConfig): Result {
        return produceNewData.invoke(config)
    }
}
