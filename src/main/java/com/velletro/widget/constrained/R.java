package com.velletro.widget.constrained;

public final class R {
    public static final class attr {
        public static final int aspectRatioHeight = 2130772163;
        public static final int aspectRatioWidth = 2130772162;
        public static final int fixedDimension = 2130772164;
    }
    public static final class id {
        public static final int height = 2131623977;
        public static final int width = 2131623978;
    }
    public static final class styleable {
        public static final int[] AspectRatioView = { 2130772162, 2130772163, 2130772164 };
        public static final int AspectRatioView_aspectRatioHeight = 1;
        public static final int AspectRatioView_aspectRatioWidth = 0;
        public static final int AspectRatioView_fixedDimension = 2;
    }
}
