package ua.lormelor.common.models.promotions

data class BonusReportTableItem(
    val date: String,
    val count: String,
    val body: String
)
