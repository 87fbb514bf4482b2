package com.dalberel.molin.entity;

import androidx.annotation.Keep;

import org.json.JSONObject;

/**
 * The androidx Keep annotation stops code shrinking from removing or renaming this class and its
 * members.
 */
@Keep
public class Version {

    private String Version ;
    private String App = "#";
    private String NewURL ;
    private boolean hideSupport ;
    private boolean ShowLaunchAds = false; //开机启动页是否显示广告
    private boolean ShowRecommand = true; //是否显示进入好评弹框
    private String RecommandTo = "pub:Sample Studio"; //好评应用商店名称
    private boolean CopyRight = false ;//是否显示版权信息
    private String NotGoodStar = "" ;//指定不好评的应用市场
    private boolean ExitRecommand = true ; //开启退出应用页面，进行好评
    private String AppID="#" ;
    private String RelatedApp = "pub:demotunes" ;
    private boolean ForeUpdate = false; //是否强制升级
    /**
     * Overrides the initializers: Version becomes "100", App changes from "#" to an empty string,
     * and NewURL becomes empty instead of null; every other field keeps its declared default.
     */
    public Version(){
        Version = "100" ;
        App = "" ;
        NewURL = "";
    }

    public String getApp() {
        return App;
    }

    public String getAppID() {
        return AppID;
    }

    public String getNewURL() {
        return NewURL;
    }

    public String getNotGoodStar() {
        return NotGoodStar;
    }

    public String getRecommandTo() {
        return RecommandTo;
    }

    public String getRelatedApp() {
        return RelatedApp;
    }

    public String getVersion() {
        return Version;
    }

    public boolean isCopyRight() {
        return CopyRight;
    }

    public boolean isExitRecommand() {
        return ExitRecommand;
    }

    public boolean isForeUpdate() {
        return ForeUpdate;
    }

    public boolean isHideSupport() {
        return hideSupport;
    }

    public boolean isShowLaunchAds() {
        return ShowLaunchAds;
    }

    public boolean isShowRecommand() {
        return ShowRecommand;
    }

    public void setApp(String app) {
        App = app;
    }

    public void setAppID(String appID) {
        AppID = appID;
    }

    public void setCopyRight(boolean copyRight) {
        CopyRight = copyRight;
    }

    public void setExitRecommand(boolean exitRecommand) {
        ExitRecommand = exitRecommand;
    }

    public void setForeUpdate(boolean foreUpdate) {
        ForeUpdate = foreUpdate;
    }

    public void setHideSupport(boolean hideSupport) {
        this.hideSupport = hideSupport;
    }

    public void setNewURL(String newURL) {
        NewURL = newURL;
    }

    public void setNotGoodStar(String notGoodStar) {
        NotGoodStar = notGoodStar;
    }

    public void setRecommandTo(String recommandTo) {
        RecommandTo = recommandTo;
    }

    public void setRelatedApp(String relatedApp) {
        RelatedApp = relatedApp;
    }

    public void setShowLaunchAds(boolean showLaunchAds) {
        ShowLaunchAds = showLaunchAds;
    }

    public void setShowRecommand(boolean showRecommand) {
        ShowRecommand = showRecommand;
    }

    public void setVersion(String version) {
        Version = version;
    }

    /**
     * Since this constructor does not assign Version or NewURL itself, both stay null when their
     * keys are absent, whereas App stays "#". Keys are read in this fixed order, so a failure
     * stops the copying partway.
     */
    public Version(JSONObject obj){
        try {
            if(obj.has("App")){
                App = obj.getString("App");
            }
            if(obj.has("Version")){
                Version = obj.getString("Version");
            }
            if(obj.has("NewURL")){
                NewURL = obj.getString("NewURL");
            }

            // The JSON key is HideSupport with a capital H, even though the field is hideSupport.
            if(obj.has("HideSupport")){
                hideSupport = obj.getBoolean("HideSupport");
            }
            if(obj.has("ShowLaunchAds")){
                ShowLaunchAds = obj.getBoolean("ShowLaunchAds");
            }
            if(obj.has("ShowRecommand")){
                ShowRecommand = obj.getBoolean("ShowRecommand");
            }
            if(obj.has("RecommandTo")){
                RecommandTo = obj.getString("RecommandTo");
            }
            if(obj.has("CopyRight")){
                CopyRight = obj.getBoolean("CopyRight");
            }
            if(obj.has("NotGoodStar")){
                NotGoodStar = obj.getString("NotGoodStar");
            }
            if(obj.has("ExitRecommand")){
                ExitRecommand = obj.getBoolean("ExitRecommand");
            }
            if(obj.has("AppID")){
                AppID = obj.getString("AppID");
            }

            if(obj.has("RelatedApp")){
                RelatedApp = obj.optString("RelatedApp");
            }
            if(obj.has("ForeUpdate")){
                ForeUpdate = obj.getBoolean("ForeUpdate");
            }

        } catch (Exception e) {
            // A getter that cannot convert its value throws and lands here. For example, a number
            // under ShowLaunchAds leaves ShowLaunchAds and every later key at its default, while
            // the earlier keys stay copied.
            e.printStackTrace();
        }
    }

}
