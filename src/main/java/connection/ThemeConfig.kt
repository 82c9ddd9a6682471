package connection

import android.graphics.Color

/**
 * Класс для управления темой приложения
 * Позволяет настраивать цвета и стили приложения
 *
 * Kotlin callers read the properties both directly and through getX()/setX() calls; the JVM
 * accessors carry the property names so the two forms do not clash.
 */
object ThemeConfig {
    // Состояние переопределения темы
    @JvmStatic
    @get:JvmName("themeOverridden")
    var themeOverridden = false
    fun getThemeOverridden() = themeOverridden

    // Основной цвет (по умолчанию красный)
    @JvmStatic
    @get:JvmName("primaryColor") @set:JvmName("primaryColor")
    var primaryColor: Int = Color.parseColor("#F14330")
    fun getPrimaryColor() = primaryColor
    fun setPrimaryColor(color: Int) { primaryColor = color }

    // Цвет текста/иконок на основном цвете
    @JvmStatic
    @get:JvmName("onPrimaryColor") @set:JvmName("onPrimaryColor")
    var onPrimaryColor: Int = Color.parseColor("#FFFFFF")
    fun getOnPrimaryColor() = onPrimaryColor
    fun setOnPrimaryColor(color: Int) { onPrimaryColor = color }

    // URL логотипа
    @JvmStatic
    @get:JvmName("logoUrl") @set:JvmName("logoUrl")
    var logoUrl: String =
        "https://static.streaming.example/images/92b77b2e682146aa4ab5397bb51f0565/e9b447ef566a6fffd70d2496c9ca03c1/aijezEUN2wTrfkaX966kH8Ur7WJ6vjGK2UYxq7Ln.png"
    fun getLogoUrl() = logoUrl
    fun setLogoUrl(url: String) { logoUrl = url }

    // Включить анимации (по умолчанию true)
    @set:JvmName("enableAnimations")
    var enableAnimations: Boolean = true
    fun setEnableAnimations(enable: Boolean) { enableAnimations = enable }
    
    // Показывать логотип (по умолчанию true)
    @JvmStatic
    @get:JvmName("showLogo") @set:JvmName("showLogo")
    var showLogo: Boolean = true
    fun getShowLogo() = showLogo
    fun setShowLogo(show: Boolean) { showLogo = show }
}
