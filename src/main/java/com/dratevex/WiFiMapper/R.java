package com.dratevex.WiFiMapper;

public final class R {
    public static final class anim {
        public static final int clickanim=0x7f040000;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int blue=0x7f020000;
        public static final int data=0x7f020001;
        public static final int drop_shadow=0x7f020002;
        public static final int email=0x7f020003;
        public static final int green=0x7f020004;
        public static final int ic_launcher=0x7f020005;
        public static final int left=0x7f020006;
        public static final int map=0x7f020007;
        public static final int options=0x7f020008;
        public static final int red=0x7f020009;
        public static final int right=0x7f02000a;
        public static final int trash=0x7f02000b;
        public static final int yello=0x7f02000c;
    }
    public static final class id {
        public static final int averageText=0x7f060005;
        public static final int coordinateAltText=0x7f06000a;
        public static final int coordinateLatText=0x7f060008;
        public static final int coordinateLngText=0x7f060009;
        public static final int databaseCategoryLayout=0x7f060015;
        public static final int databaseCategoryText=0x7f060016;
        public static final int feedbackCategoryLayout=0x7f060018;
        public static final int feedbackCategoryText=0x7f060019;
        public static final int filterByText=0x7f060004;
        public static final int filterTextSSID=0x7f060001;
        public static final int infoCategoryText=0x7f06001b;
        public static final int initDbButton=0x7f060017;
        public static final int mapCategoryLayout=0x7f06000c;
        public static final int mapCategoryText=0x7f06000d;
        public static final int mapOptionSatellite=0x7f060010;
        public static final int mapOptionStreet=0x7f06000f;
        public static final int mapOptionsGroup=0x7f06000e;
        public static final int mapView=0x7f06000b;
        public static final int optionButton=0x7f060007;
        public static final int refreshButton=0x7f060000;
        public static final int result=0x7f060006;
        public static final int saveButton=0x7f060003;
        public static final int scanButton=0x7f060002;
        public static final int sendCSVButton=0x7f060013;
        public static final int sendCategoryLayout=0x7f060011;
        public static final int sendCategoryText=0x7f060012;
        public static final int sendDbButton=0x7f060014;
        public static final int sendFeedbackButton=0x7f06001a;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int option=0x7f030001;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
    }
}
