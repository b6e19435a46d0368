package com.norraro.match5;

public final class R {
    public static final class array {
        public static final int animal=0x7f060001;
        public static final int color=0x7f060000;
    }
    public static final class attr {
        public static final int backgroundColor=0x7f010000;
        public static final int primaryTextColor=0x7f010001;
        public static final int secondaryTextColor=0x7f010002;
        public static final int keywords=0x7f010003;
        public static final int refreshInterval=0x7f010004;
    }
    public static final class drawable {
        public static final int a01=0x7f020000;
        public static final int a010=0x7f020001;
        public static final int a011=0x7f020002;
        public static final int a012=0x7f020003;
        public static final int a013=0x7f020004;
        public static final int a014=0x7f020005;
        public static final int a015=0x7f020006;
        public static final int a016=0x7f020007;
        public static final int a017=0x7f020008;
        public static final int a018=0x7f020009;
        public static final int a019=0x7f02000a;
        public static final int a02=0x7f02000b;
        public static final int a020=0x7f02000c;
        public static final int a021=0x7f02000d;
        public static final int a03=0x7f02000e;
        public static final int a04=0x7f02000f;
        public static final int a05=0x7f020010;
        public static final int a06=0x7f020011;
        public static final int a07=0x7f020012;
        public static final int a08=0x7f020013;
        public static final int a09=0x7f020014;
        public static final int i1=0x7f020015;
        public static final int i2=0x7f020016;
        public static final int i3=0x7f020017;
        public static final int i4=0x7f020018;
        public static final int i5=0x7f020019;
        public static final int i6=0x7f02001a;
        public static final int i7=0x7f02001b;
        public static final int i8=0x7f02001c;
        public static final int i9=0x7f02001d;
        public static final int icon=0x7f02001e;
        public static final int logo1=0x7f02001f;
    }
    public static final class id {
        public static final int ImageView=0x7f050000;
        public static final int ImageView11=0x7f050001;
        public static final int ImageView12=0x7f050002;
        public static final int ImageView13=0x7f050003;
        public static final int ImageView14=0x7f050004;
        public static final int ImageView15=0x7f050016;
        public static final int ImageView16=0x7f050020;
        public static final int ImageView21=0x7f050005;
        public static final int ImageView22=0x7f050006;
        public static final int ImageView23=0x7f050007;
        public static final int ImageView24=0x7f050008;
        public static final int ImageView25=0x7f050017;
        public static final int ImageView26=0x7f050021;
        public static final int ImageView31=0x7f050009;
        public static final int ImageView32=0x7f05000a;
        public static final int ImageView33=0x7f05000b;
        public static final int ImageView34=0x7f05000c;
        public static final int ImageView35=0x7f050018;
        public static final int ImageView36=0x7f050022;
        public static final int ImageView41=0x7f05000d;
        public static final int ImageView42=0x7f05000e;
        public static final int ImageView43=0x7f05000f;
        public static final int ImageView44=0x7f050010;
        public static final int ImageView45=0x7f050019;
        public static final int ImageView46=0x7f050023;
        public static final int ImageView51=0x7f050012;
        public static final int ImageView52=0x7f050013;
        public static final int ImageView53=0x7f050014;
        public static final int ImageView54=0x7f050015;
        public static final int ImageView55=0x7f05001a;
        public static final int ImageView56=0x7f050024;
        public static final int ImageView61=0x7f05001b;
        public static final int ImageView62=0x7f05001c;
        public static final int ImageView63=0x7f05001d;
        public static final int ImageView64=0x7f05001e;
        public static final int ImageView65=0x7f05001f;
        public static final int ImageView66=0x7f050025;
        public static final int ImageView71=0x7f050026;
        public static final int ImageView72=0x7f050027;
        public static final int ImageView73=0x7f050028;
        public static final int ImageView74=0x7f050029;
        public static final int ImageView75=0x7f05002a;
        public static final int ImageView76=0x7f05002b;
        public static final int ad=0x7f050011;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int main0=0x7f030001;
        public static final int main1=0x7f030002;
        public static final int main2=0x7f030003;
        public static final int main3=0x7f030004;
    }
    public static final class raw {
        public static final int bad=0x7f040000;
        public static final int bonus=0x7f040001;
        public static final int click=0x7f040002;
        public static final int music=0x7f040003;
        public static final int music1=0x7f040004;
        public static final int music2=0x7f040005;
        public static final int music3=0x7f040006;
        public static final int victory=0x7f040007;
    }
    public static final class string {
        public static final int app_name=0x7f070001;
        public static final int cancel=0x7f07000e;
        public static final int click_add=0x7f07000c;
        public static final int hello=0x7f070000;
        public static final int hiscore=0x7f070008;
        public static final int level0=0x7f070003;
        public static final int level1=0x7f070004;
        public static final int level2=0x7f070005;
        public static final int level3=0x7f070006;
        public static final int more_moves=0x7f07000b;
        public static final int moves_left=0x7f07000a;
        public static final int nextlevel=0x7f070009;
        public static final int ok=0x7f07000d;
        public static final int score=0x7f070007;
        public static final int sellaring_app_id=0x7f070002;
    }
    public static final class styleable {
        /** Attributes that can be used with a com_admob_android_ads_AdView.
           @see #com_admob_android_ads_AdView_backgroundColor
           @see #com_admob_android_ads_AdView_primaryTextColor
           @see #com_admob_android_ads_AdView_secondaryTextColor
           @see #com_admob_android_ads_AdView_keywords
           @see #com_admob_android_ads_AdView_refreshInterval
         */
        public static final int[] com_admob_android_ads_AdView = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004
        };
        /**
           <p>This symbol is the offset where the {@link R.attr#backgroundColor}
           attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
        */
        public static final int com_admob_android_ads_AdView_backgroundColor = 0;
        /**
           <p>This symbol is the offset where the {@link R.attr#primaryTextColor}
           attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
        */
        public static final int com_admob_android_ads_AdView_primaryTextColor = 1;
        /**
           <p>This symbol is the offset where the {@link R.attr#secondaryTextColor}
           attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
        */
        public static final int com_admob_android_ads_AdView_secondaryTextColor = 2;
        /**
           <p>This symbol is the offset where the {@link R.attr#keywords}
           attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
        */
        public static final int com_admob_android_ads_AdView_keywords = 3;
        /**
           <p>This symbol is the offset where the {@link R.attr#refreshInterval}
           attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
        */
        public static final int com_admob_android_ads_AdView_refreshInterval = 4;
    };
}
