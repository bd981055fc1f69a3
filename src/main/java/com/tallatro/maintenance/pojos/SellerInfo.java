/*
 * Holds one seller record: identity and branding, prices, counters, contact numbers, images and
 * scrolling texts, products, opening time ranges, a comment and a position. The position lives in
 * the location array and in the lon and lat fields. setLocation replaces only the array, so
 * afterwards toString can show lon and lat values that differ from it. toString renders nested
 * products and time ranges through showProduct and showTimeRanges. Any list assigned must be
 * serializable when the object is written.
 */
package com.tallatro.maintenance.pojos;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class SellerInfo extends BaseInfo implements Serializable {
    String spID;

    String spName;
    boolean signStatus;
    String spNickName;
    String carBrand;
    String spLogo;
    /**
     * Distance arrives as text; nothing here converts or formats it.
     */
    String distance;
    /**
     * Prices are strings, as in ProductInfo.
     */
    String origPrice;
    String discountPrice;

    /**
     * Counters are plain ints defaulting to 0; nothing keeps them consistent with one another.
     */
    int scoreTimes;
    /**
     * Star level is a float, so fractional ratings such as 4.5 are kept as given.
     */
    float scoreStarLevel;
    int favoriteTime;
    int readTimes;
    int subscribeTimes;
    int applyTimes;
    int dailyLimit;
    /**
     * leftLimit is stored independently of dailyLimit; no method here derives one from the other
     * or compares them.
     */
    int leftLimit;
    String serviceTel;
    String rescueTel;

    String brandLogo;
    boolean isSub;

    List<String> images;
    List<String> rollText;
    List<ProductInfo> productList;
    /**
     * List of start and end string pairs, defined at the bottom of this class.
     */
    List<TimeRanges> timeRanges;

    CommentInfo comment;

    /**
     * getLon and getLat read location; setLon and setLat write the lon and lat fields and location.
     */
    double[] location;
    /**
     * Used by toString, and as fallbacks when setLon or setLat runs while the array is still null.
     */
    double lon;
    double lat;
    String address;
    int productMode;

    public boolean isSignStatus() {
        return signStatus;
    }

    public void setSignStatus(boolean signStatus) {
        this.signStatus = signStatus;
    }

    public List<String> getRollText() {
        return rollText;
    }

    public void setRollText(List<String> rollText) {
        this.rollText = rollText;
    }

    public int getDailyLimit() {
        return dailyLimit;
    }

    public void setDailyLimit(int dailyLimit) {
        this.dailyLimit = dailyLimit;
    }



    public int getLeftLimit() {
        return leftLimit;
    }

    public void setLeftLimit(int leftLimit) {
        this.leftLimit = leftLimit;
    }

    // location is stored as [lon, lat]
    public double getLon() {
        // Requires location to have been set by setLocation, setLon or setLat; on a fresh object
        // the array is null and this throws NullPointerException.
        return getLocation()[0];
    }

    public void setLon(double lon) {
        this.lon = lon;
        // Rebuilds the array rather than writing into it, taking the latitude from the old array
        // or, if there is none, from the lat field. On a fresh object setLon(120.5) gives {120.5,
        // 0.0}.
        this.location = new double[]{lon, location == null ? lat : location[1]};
    }

    public double getLat() {
        return getLocation()[1];
    }

    public void setLat(double lat) {
        this.lat = lat;
        // Works like setLon in reverse: continuing the example, setLat(30.2) keeps 120.5 from the
        // array and gives {120.5, 30.2}.
        this.location = new double[]{location == null ? lon : location[0], lat};
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public CommentInfo getComment() {
        return comment;
    }

    public void setComment(CommentInfo comment) {
        this.comment = comment;
    }

    public int getProductMode() {
        return productMode;
    }

    public void setProductMode(int productMode) {
        this.productMode = productMode;
    }

    public String getSpNickName() {
        return spNickName;
    }

    public void setSpNickName(String spNickName) {
        this.spNickName = spNickName;
    }


    public int getScoreTimes() {
        return scoreTimes;
    }

    public void setScoreTimes(int scoreTimes) {
        this.scoreTimes = scoreTimes;
    }

    public float getScoreStarLevel() {
        return scoreStarLevel;
    }

    public void setScoreStarLevel(float scoreStarLevel) {
        this.scoreStarLevel = scoreStarLevel;
    }

    public int getFavoriteTime() {
        return favoriteTime;
    }

    public void setFavoriteTime(int favoriteTime) {
        this.favoriteTime = favoriteTime;
    }

    public int getReadTimes() {
        return readTimes;
    }

    public void setReadTimes(int readTimes) {
        this.readTimes = readTimes;
    }

    public int getSubscribeTimes() {
        return subscribeTimes;
    }

    public void setSubscribeTimes(int subscribeTimes) {
        this.subscribeTimes = subscribeTimes;
    }

    public int getApplyTimes() {
        return applyTimes;
    }

    public void setApplyTimes(int applyTimes) {
        this.applyTimes = applyTimes;
    }

    public String getServiceTel() {
        return serviceTel;
    }

    public void setServiceTel(String serviceTel) {
        this.serviceTel = serviceTel;
    }

    public String getRescueTel() {
        return rescueTel;
    }

    public void setRescueTel(String rescueTel) {
        this.rescueTel = rescueTel;
    }

    public String getBrandLogo() {
        return brandLogo;
    }

    public void setBrandLogo(String brandLogo) {
        this.brandLogo = brandLogo;
    }

    /**
     * Accessors isSub() and setSub() read and write the isSub field.
     */
    public boolean isSub() {
        return isSub;
    }

    public void setSub(boolean sub) {
        isSub = sub;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public List<ProductInfo> getProductList() {
        return productList;
    }

    public List<TimeRanges> getTimeRanges(){
        return  timeRanges;
    }

    public void setTimeRanges(List<TimeRanges> timeRanges){
        this.timeRanges = timeRanges;
    }

    public void setProductList(List<ProductInfo> productList) {
        this.productList = productList;
    }

    /**
     * Returns the array itself, so writing into it changes what getLon and getLat return without
     * touching the lon and lat fields.
     */
    public double[] getLocation() {
        return location;
    }

    /**
     * Replaces only the array; the lon and lat fields keep their earlier values.
     */
    public void setLocation(double[] location) {
        this.location = location;
    }

    public String getSpID() {
        return spID;
    }

    public void setSpID(String spID) {
        this.spID = spID;
    }

    public String getSpName() {
        return spName;
    }

    public void setSpName(String spName) {
        this.spName = spName;
    }

    public String getCarBrand() {
        return carBrand;
    }

    public void setCarBrand(String carBrand) {
        this.carBrand = carBrand;
    }

    public String getSpLogo() {
        return spLogo;
    }

    public void setSpLogo(String spLogo) {
        this.spLogo = spLogo;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getOrigPrice() {
        return origPrice;
    }

    public void setOrigPrice(String origPrice) {
        this.origPrice = origPrice;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    /**
     * A null productList or timeRanges prints as null; location goes through Arrays.toString,
     * which also prints null for a missing array.
     */
    @Override
    public String toString() {
        return "SellerInfo{" +
                "spID='" + spID + '\'' +
                ", spName='" + spName + '\'' +
                ", spNickName='" + spNickName + '\'' +
                ", carBrand='" + carBrand + '\'' +
                ", spLogo='" + spLogo + '\'' +
                ", distance='" + distance + '\'' +
                ", origPrice='" + origPrice + '\'' +
                ", discountPrice='" + discountPrice + '\'' +
                ", scoreTimes=" + scoreTimes +
                ", scoreStarLevel=" + scoreStarLevel +
                ", favoriteTime=" + favoriteTime +
                ", readTimes=" + readTimes +
                ", subscribeTimes=" + subscribeTimes +
                ", applyTimes=" + applyTimes +
                ", dailyLimit=" + dailyLimit +
                ", leftLimit=" + leftLimit +
                ", serviceTel='" + serviceTel + '\'' +
                ", rescueTel='" + rescueTel + '\'' +
                ", brandLogo='" + brandLogo + '\'' +
                ", isSub=" + isSub +
                ", images=" + images +
                ", rollText=" + rollText +
                ", productList=" + (productList == null ? null : showProduct(productList)) +
                ", timeRanges=" + (timeRanges == null ? null : showTimeRanges(timeRanges)) +
                ", comment=" + comment +
                ", lon=" + lon +
                ", lat=" + lat +
                ", address='" + address + '\'' +
                ", location=" + Arrays.toString(location) +
                '}';
    }

    /**
     * Concatenates each product's toString with no separator; an empty list gives an empty string.
     */
    public String showProduct(List<ProductInfo> products){
        String s = "";
       for(ProductInfo p : products){
           s+= p.toString();
       }
       return s;
    }

    public String showTimeRanges(List<TimeRanges> ranges){
        // Output starts with the fixed &&** marker even for an empty list, followed by each range
        // with no separator.
        String s = "&&**";
        for(TimeRanges range : ranges){
            s+= range.toString();
        }
        return s;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    /**
     * One opening window as start and end strings; it is Serializable so it can be written along
     * with SellerInfo.
     */
    public static class TimeRanges implements Serializable{
        String  serviceEndTime;
        String  serviceStartTime;

        public String getServiceStartTime() {
            return serviceStartTime;
        }

        public void setServiceStartTime(String serviceStartTime) {
            this.serviceStartTime = serviceStartTime;
        }

        public String getServiceEndTime() {
            return serviceEndTime;
        }

        public void setServiceEndTime(String serviceEndTime) {
            this.serviceEndTime = serviceEndTime;
        }

        @Override
        public String toString() {
            // Joins start and end with a tilde, so 08:30 and 17:00 give 08:30~17:00; an unset side
            // prints as null.
            return  getServiceStartTime()+"~"+getServiceEndTime();
        }
    }
}
