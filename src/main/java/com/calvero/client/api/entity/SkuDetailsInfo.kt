/*
 * A mutable holder for one store product's listing and pricing details. Text fields start as empty
 * strings and numeric fields as zero, so an unassigned field reads as blank rather than null. The
 * toString override renders all seventeen fields in a fixed order for logging.
 */
package com.calvero.client.api.entity

class SkuDetailsInfo {
    /**
     * Declared nullable but initialised to an empty string, so a text field here is null only when
     * a caller assigns null.
     */
    var productDescription: String? = ""
    var freeTrialPeriod: String? = ""
    var productIconUrl: String? = ""
    var introductoryPrice: String? = ""
    var introductoryPriceAmountMicros: Long = 0
    var introductoryPriceCycles = 0
    var introductoryPricePeriod: String? = ""
    var originalJson: String? = ""
    var originalPrice: String? = ""
    var originalPriceAmountMicros: Long = 0
    var price: String? = ""
    var priceAmountMicros: Long = 0
    var currencyCode: String? = ""
    var productId: String? = ""
    var subscriptionPeriod: String? = ""
    var productName: String? = ""
    var skuType: String? = ""


    /**
     * Text values are wrapped in single quotes and numbers are not; a null text field prints as
     * price='null'. The label is SkuDetails, not the class name, so searching logs for this output
     * needs that prefix.
     */
    override fun toString(): String {
        return ("SkuDetails{"
                + "productDescription='" + productDescription + '\''
                + ", freeTrialPeriod='" + freeTrialPeriod + '\''
                + ", productIconUrl='" + productIconUrl + '\''
                + ", introductoryPrice='" + introductoryPrice + '\''
                + ", introductoryPriceAmountMicros=" + introductoryPriceAmountMicros
                + ", introductoryPriceCycles=" + introductoryPriceCycles
                + ", introductoryPricePeriod='" + introductoryPricePeriod + '\''
                + ", originalJson='" + originalJson + '\''
                + ", originalPrice='" + originalPrice + '\''
                + ", originalPriceAmountMicros=" + originalPriceAmountMicros
                + ", price='" + price + '\''
                + ", priceAmountMicros=" + priceAmountMicros
                + ", currencyCode='" + currencyCode + '\''
                + ", productId='" + productId + '\''
                + ", subscriptionPeriod='" + subscriptionPeriod + '\''
                + ", productName='" + productName + '\''
                + ", skuType='" + skuType + '\''
                + '}')
    }
}
