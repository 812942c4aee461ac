package net.minecraft;

/** Stand-in for Minecraft's village.TradeOffer (class_1914): what is bought and sold, uses and experience. */
public class class_1914 {
    /**
     * The displayed buy stacks are returned as stored; the game's getDisplayedFirstBuyItem adjusts
     * the count for demand and special price.
     */
    private final class_1799 firstBuy, secondBuy, sell;
    private final int maxUses, merchantExperience;
    private int uses;
    private final boolean rewardingPlayerExperience;
    public class_1914(class_1799 firstBuy, class_1799 secondBuy, class_1799 sell, int uses, int maxUses, int merchantExperience, boolean rewardingPlayerExperience) {
        this.firstBuy = firstBuy; this.secondBuy = secondBuy; this.sell = sell; this.uses = uses; this.maxUses = maxUses;
        this.merchantExperience = merchantExperience; this.rewardingPlayerExperience = rewardingPlayerExperience;
    }
    /** getDisplayedSecondBuyItem */
    public class_1799 method_8247() { return secondBuy; }
    /** getMaxUses */
    public int method_8248() { return maxUses; }
    /** getUses */
    public int method_8249() { return uses; }
    /** getSellItem */
    public class_1799 method_8250() { return sell; }
    /** isDisabled */
    public boolean method_8255() { return uses >= maxUses; }
    /** shouldRewardPlayerExperience */
    public boolean method_8256() { return rewardingPlayerExperience; }
    /** getDisplayedFirstBuyItem */
    public class_1799 method_19272() { return firstBuy; }
    /** getMerchantExperience */
    public int method_19279() { return merchantExperience; }
}
