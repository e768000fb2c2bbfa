package net.sytador.common.jsonentity;

/**
 * The best seller screen's data: the best sellers, and the Qoobo recommendations that arrive later.
 */
public class BestSellerItems {

    private SytadorBestSellerItems bestSellerData;

    private QooboRecommendLayer recommendItems;

    public SytadorBestSellerItems getBestSellerData() {
        return bestSellerData;
    }

    public void setBestSellerData(SytadorBestSellerItems bestSellerData) {
        this.bestSellerData = bestSellerData;
    }

    public QooboRecommendLayer getRecommendItems() {
        return recommendItems;
    }

    public void setRecommendItems(QooboRecommendLayer recommendItems) {
        this.recommendItems = recommendItems;
    }
}
