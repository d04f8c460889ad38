package httpdns

object DomainUtils {
    /**
     * Keeps the last two non-empty labels: "a.b.example.com." gives "example.com", and "localhost"
     * stays "localhost".
     */
    fun mainDomain(domain: String): String =
        domain.split(".").filter { it.isNotEmpty() }.takeLast(2).joinToString(".")
}
