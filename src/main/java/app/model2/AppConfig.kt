/*
 * Immutable holder of five string settings for proxima and the project.
 */
package app.model2

data class AppConfig(
    val proximaUrl: String,
    val proximaUser: String,
    val proximaToken: String,
    val projectName: String,
    val projectSecret: String,
)
