/*
 * Describes a promotion where only id and title are required; the image, texts, button and action
 * are optional.
 */
package ua.lormelor.common.models.promotions

data class Promotion(
    val id: Int,
    val image: String?,
    val title: String,
    val shortTitle: String?,
    val description: String?,
    val condition: String?,
    val actionButton: String?,
    val buttonName: String?,
    val action: String?
)
