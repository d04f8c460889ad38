package app.gate

/**
 * 一个开关
 * @param name 开关名称
 */
data class GateKeeper(val name: String, val value: Boolean)
