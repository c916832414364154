/*
 * Holds a plan profile's display values as strings: price, minute allowances, currency, banner,
 * slug and read-more text. The constructor sets them once and getters read them; there are no
 * setters.
 */
package com.melnelia.model;

public class ProfileData {
    /**
     * Values are stored exactly as passed, with no parsing, so a price or minute count keeps
     * whatever text and format the caller supplied.
     */
    String loadPrice, landlineMinutes, mobileMinutes, otherMinutes,  otherMinutesName, slug, bannerPic, currency, readMore;

    /**
     * denominationId, planId and title are accepted but not stored.
     */
    public ProfileData(String denominationId, String planId, String loadPrice, String landlineMinutes, String mobileMinutes, String otherMinutesName, String otherMinutes, String title, String slug, String bannerPic, String currency, String readMore) {
        this.loadPrice = loadPrice;
        this.landlineMinutes = landlineMinutes;
        this.mobileMinutes = mobileMinutes;
        // The constructor takes otherMinutesName before otherMinutes, the reverse of the field
        // order, so callers must follow the parameter order.
        this.otherMinutesName = otherMinutesName;
        this.otherMinutes = otherMinutes;
        this.slug = slug;
        this.bannerPic = bannerPic;
        this.currency = currency;
        this.readMore = readMore;
    }

    public String getBannerPic() {
        return bannerPic;
    }

    public String getCurrency() {
        return currency;
    }

    public String getLandlineMinutes() {
        return landlineMinutes;
    }

    public String getMobileMinutes() {
        return mobileMinutes;
    }

    public String getOtherMinutes() {
        return otherMinutes;
    }

    public String getOtherMinutesName() {
        return otherMinutesName;
    }

    public String getLoadPrice() {
        return loadPrice;
    }

    public String getReadMore() {
        return readMore;
    }

    public String getSlug() {
        return slug;
    }
}
