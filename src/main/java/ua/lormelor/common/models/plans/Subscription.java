/*
 * Describes a user's subscription: the ids of its plan and price, its name, the expiry Date, a
 * recurrence flag and the button flags. plan and price start unset and are attached through
 * setters; the other data fields only have getters. getDaysToEnd turns expiresAt into whole days
 * against the device clock.
 */
package ua.lormelor.common.models.plans;

import java.util.Date;

public class Subscription {
    private int id;
    private int planId;
    private int priceId;
    private String name;
    private Date expiresAt;
    private boolean isRecurrent;
    private int numberOfDaysToFreeChange;
    private Plan plan;
    private Price price;
    private boolean hasChangeButton;
    private boolean hasExtendButton;

    public int getId() { return id; }
    public int getPlanId() { return planId; }
    public int getPriceId() { return priceId; }
    public String getName() { return name; }
    public Date getExpiresAt() { return expiresAt; }
    public boolean isRecurrent() { return isRecurrent; }
    public int getNumberOfDaysToFreeChange() { return numberOfDaysToFreeChange; }

    /**
     * Whole days from now until expiresAt, negative once it has passed.
     */
    public long getDaysToEnd() {
        // Needs a non-null expiresAt. Long division truncates toward zero, so 36 hours left gives
        // 1 and 12 hours past expiry still gives 0; only a full day past gives -1.
        return (expiresAt.getTime() - System.currentTimeMillis()) / 86_400_000L;
    }

    public Plan getPlan() { return plan; }
    public void setPlan(Plan plan) { this.plan = plan; }

    public Price getPrice() { return price; }
    public void setPrice(Price price) { this.price = price; }

    public boolean hasChangeButton() { return hasChangeButton; }
    public void setHasChangeButton(boolean hasChangeButton) { this.hasChangeButton = hasChangeButton; }

    public boolean hasExtendButton() { return hasExtendButton; }
    public void setHasExtendButton(boolean hasExtendButton) { this.hasExtendButton = hasExtendButton; }
}
