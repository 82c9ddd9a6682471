/*
 * Holds one subscription plan: mostly read-only descriptive fields, channel, category and video
 * data, and the payment gateways with their prices. Only videos, subscription and the add and
 * change button flags have setters; every other plain field is only read here. hasSpecialOffer,
 * minVal and minSpecialVal are derived by walking every price of every gateway in setSpecialOffer,
 * setMinValue and setMinSpecialValue. Those three must run after paymentGateways is filled and
 * before the matching getters are read, because the getters return the stored field and give false
 * or 0 until then.
 */
package ua.lormelor.common.models.plans;

import java.util.List;
import ua.lormelor.common.models.ChannelCategory;
import ua.lormelor.common.models.vod.Video;

public class Plan {
    private int id;
    private int type;
    private String name;
    private String title;
    private String button;
    private String discount;
    private String topSalesLabel;
    private String benefits;
    private String channelsCount;
    private String channelsHdCount;
    private String videosCount;
    private String videosHint;
    private String splash;
    private String vodSplash;
    private boolean isFree;
    private boolean isMain;
    private boolean canBuy;
    private boolean hasSale;
    private List<Integer> channels;
    private List<ChannelCategory> categories;
    private List<PaymentGateway> paymentGateways;
    private List<Video> videos;
    /**
     * The subscription linked to this plan once set; a Subscription can in turn point back to a
     * Plan through its own plan field.
     */
    private Subscription subscription;
    /**
     * Stays false until setSpecialOffer runs.
     */
    private boolean hasSpecialOffer;
    /**
     * 0 here doubles as no value found, for both this field and minSpecialVal.
     */
    private int minVal;
    private int minSpecialVal;
    private boolean hasAddButton;
    private boolean hasChangeButton;

    public int getId() { return id; }
    public int getType() { return type; }
    public String getName() { return name; }
    public String getTitle() { return title; }
    public String getButton() { return button; }
    public String getDiscount() { return discount; }
    public String getTopSalesLabel() { return topSalesLabel; }
    public String getBenefits() { return benefits; }
    public String getChannelsCount() { return channelsCount; }
    public String getChannelsHdCount() { return channelsHdCount; }
    public String getVideosCount() { return videosCount; }
    public String getVideosHint() { return videosHint; }
    public String getSplash() { return splash; }
    public String getVodSplash() { return vodSplash; }
    public boolean isFree() { return isFree; }
    public boolean isMain() { return isMain; }
    public boolean getCanBuy() { return canBuy; }
    public boolean getHasSale() { return hasSale; }
    public List<Integer> getChannels() { return channels; }
    public List<ChannelCategory> getCategories() { return categories; }
    public List<PaymentGateway> getPaymentGateways() { return paymentGateways; }

    public List<Video> getVideos() { return videos; }
    public void setVideos(List<Video> videos) { this.videos = videos; }

    public Subscription getSubscription() { return subscription; }
    public void setSubscription(Subscription subscription) { this.subscription = subscription; }

    public boolean getHasSpecialOffer() { return hasSpecialOffer; }
    public int getMinVal() { return minVal; }
    public int getMinSpecialVal() { return minSpecialVal; }

    /**
     * True when any price of the plan has a special value.
     */
    public void setSpecialOffer() {
        // Reset first, so a repeated call reflects the current prices instead of keeping an
        // earlier true.
        hasSpecialOffer = false;
        // paymentGateways and each gateway's prices must be non-null here; an empty gateway list
        // leaves the flag false.
        for (PaymentGateway gateway : paymentGateways) {
            for (Price price : gateway.getPrices()) {
                // An empty string counts as no special value, the same as null; the loop has no
                // early exit, so every price is visited even after a match.
                if (price.getSpecialValue() != null && !price.getSpecialValue().isEmpty()) hasSpecialOffer = true;
            }
        }
    }

    /**
     * The lowest regular value over all prices of the plan, 0 without prices.
     */
    public void setMinValue() {
        // Because 0 means nothing found yet, the first price always takes the slot.
        minVal = 0;
        for (PaymentGateway gateway : paymentGateways) {
            for (Price price : gateway.getPrices()) {
                // Example: values "150", "99.90" and "120" across two gateways give valueInt 150,
                // then 99, which replaces it, then 120, which does not, so minVal ends at 99;
                // valueInt drops the fraction, and an unparseable value counts as 0.
                if (minVal == 0 || price.getValueInt() < minVal) minVal = price.getValueInt();
            }
        }
    }

    /**
     * The lowest special value over the prices that have one, 0 when none has.
     */
    public void setMinSpecialValue() {
        // Reset so that a result from earlier prices cannot survive a change.
        minSpecialVal = 0;
        for (PaymentGateway gateway : paymentGateways) {
            for (Price price : gateway.getPrices()) {
                // Prices without a special value are skipped, so their specialInt of 0 can never
                // become the minimum.
                if (price.getSpecialValue() == null || price.getSpecialValue().isEmpty()) continue;
                // Example: special values "79.5" and "59" give 79 first, then 59 replaces it, so
                // minSpecialVal ends at 59; regular values play no part.
                if (minSpecialVal == 0 || price.getSpecialInt() < minSpecialVal) minSpecialVal = price.getSpecialInt();
            }
        }
    }

    /**
     * Nothing in this class sets the two button flags, so they stay false until a caller uses the
     * setters.
     */
    public boolean hasAddButton() { return hasAddButton; }
    public void setHasAddButton(boolean hasAddButton) { this.hasAddButton = hasAddButton; }

    public boolean hasChangeButton() { return hasChangeButton; }
    public void setHasChangeButton(boolean hasChangeButton) { this.hasChangeButton = hasChangeButton; }
}
