package connection

import android.graphics.Color

/**
 * Класс для управления темой приложения
 * Позволяет настраивать цвета и стили приложения
 */
object ThemeConfig {
    // Состояние переопределения темы
    @JvmStatic
    var themeOverridden = false

    // Основной цвет (по умолчанию красный)
    @JvmStatic
    var primaryColor: Int = Color.parseColor("#F14330")

    // Цвет текста/иконок на основном цвете
    @JvmStatic
    var onPrimaryColor: Int = Color.parseColor("#FFFFFF")

    // URL логотипа
    @JvmStatic
    var logoUrl: String =
        "https://static.streaming.example/images/92b77b2e682146aa4ab5397bb51f0565/e9b447ef566a6fffd70d2496c9ca03c1/aijezEUN2wTrfkaX966kH8Ur7WJ6vjGK2UYxq7Ln.png"

    // Включить анимации (по умолчанию true)
    var enableAnimations: Boolean = true
    
    // Показывать логотип (по умолчанию true)
    @JvmStatic
    var showLogo: Boolean = true
}
