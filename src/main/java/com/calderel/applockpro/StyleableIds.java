/*
 * Holds fixed int arrays, each assigned exactly once in the static initializer when the class is
 * first initialized. There are no methods. Within every array the values are strictly ascending;
 * where an array mixes numbers below 2130837504 with larger ones, the smaller come first. Several
 * values appear in more than one array.
 */
package com.calderel.applockpro;

/**
 * Abstract with no abstract members, so it cannot be instantiated with new; only its static fields
 * are used.
 */
public abstract class StyleableIds {
    /**
     * final fixes only the array reference. Any code can still overwrite elements, and the change
     * is seen by every reader of the field.
     */
    public static final int[] iconIds;
    public static final int[] checkableAttrs;
    public static final int[] checkedAttrs;
    public static final int[] emptyAttrs;
    public static final int[] compoundAttrs;
    public static final int[] dividerAttrs;
    public static final int[] fillAttrs;
    public static final int[] gridAttrs;
    public static final int[] imageAttrs;
    public static final int[] labelAttrs;
    public static final int[] layoutAttrs;
    public static final int[] listAttrs;
    public static final int[] menuAttrs;
    public static final int[] paddingAttrs;
    public static final int[] preferenceAttrs;
    public static final int[] themeAttrs;

    public static final int[] seekAttrs;
    public static final int[] spinnerAttrs;
    public static final int[] switchAttrs;
    public static final int[] tabAttrs;
    public static final int[] textAttrs;
    public static final int[] viewAttrs;
    public static final int[] windowAttrs;

    public static final int[] patternAttrs;
    public static final int[] buttonAttrs;
    public static final int[] animAttrs;
    public static final int[] shadowAttrs;
    public static final int[] scrollAttrs;
    public static final int[] cursorAttrs;
    public static final int[] insetAttrs;
    public static final int[] rippleAttrs;

    public static final int[] colorAttrs;
    public static final int[] toolbarAttrs;
    public static final int[] searchAttrs;
    public static final int[] tooltipAttrs;
    public static final int[] chipAttrs;
    public static final int[] badgeAttrs;
    public static final int[] cardAttrs;
    public static final int[] dialogAttrs;

    public static final int[] progressAttrs;
    public static final int[] radioAttrs;
    public static final int[] frameAttrs;
    public static final int[] focusAttrs;
    public static final int[] rangeAttrs;
    public static final int[] gestureAttrs;
    public static final int[] sizeAttrs;
    public static final int[] stateAttrs;
    public static final int[] clipAttrs;
    public static final int[] nameAttrs;


    static {
        // 29 values in ascending order.
        iconIds = new int[]{
                2130837559, 2130837560, 2130837561, 2130837606, 2130837607, 2130837608, 2130837609,
                2130837610, 2130837611, 2130837614, 2130837619, 2130837620, 2130837639, 2130837656, 2130837657, 2130837658,
                2130837659, 2130837660, 2130837667, 2130837670, 2130837698, 2130837706, 2130837718, 2130837721, 2130837722,
                2130837752, 2130837755, 2130837783, 2130837792};

        // A single-value array; this value also opens viewAttrs and cursorAttrs.
        checkableAttrs = new int[]{16842931};
        checkedAttrs = new int[]{16843071};
        // Zero length, so a loop over it runs no iterations.
        emptyAttrs = new int[]{};
        compoundAttrs = new int[]{
                2130837559, 2130837560, 2130837589, 2130837656, 2130837755, 2130837792};
        dividerAttrs = new int[]{2130837640, 2130837668};
        fillAttrs = new int[]{2130837538, 2130837539, 2130837540};
        gridAttrs = new int[]{
                16842994, 2130837575, 2130837576, 2130837687, 2130837688, 2130837703, 2130837741,
                2130837742};
        // Holds the same six values in the same order as frameAttrs, but they are separate arrays,
        // so editing one leaves the other unchanged.
        imageAttrs = new int[]{
                16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        labelAttrs = new int[]{
                16842960, 16843161};
        layoutAttrs = new int[]{
                16843161, 16843849, 16843850, 16843851};
        listAttrs = new int[]{
                16843033, 2130837747, 2130837781, 2130837782};
        menuAttrs = new int[]{16843074, 2130837778, 2130837779, 2130837780};
        paddingAttrs = new int[]{
                16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
        preferenceAttrs = new int[]{
                16842804, 2130837554, 2130837555, 2130837556, 2130837557, 2130837558, 2130837624,
                2130837625, 2130837626, 2130837627, 2130837629, 2130837630, 2130837631, 2130837632, 2130837641, 2130837643,
                2130837652, 2130837673, 2130837682, 2130837761, 2130837772};
        // The longest array here: two small values, then the rest in ascending order.
        themeAttrs = new int[]{
                16842839, 16842926, 2130837504, 2130837505, 2130837506, 2130837507, 2130837508,
                2130837509, 2130837510, 2130837511, 2130837512, 2130837513, 2130837514, 2130837515, 2130837516, 2130837518,
                2130837519, 2130837520, 2130837521, 2130837522, 2130837523, 2130837524, 2130837525, 2130837526, 2130837527,
                2130837528, 2130837529, 2130837530, 2130837531, 2130837532, 2130837533, 2130837534, 2130837537, 2130837541,
                2130837542, 2130837543, 2130837544, 2130837553, 2130837565, 2130837568, 2130837569, 2130837570, 2130837571,
                2130837572, 2130837578, 2130837579, 2130837582, 2130837583, 2130837593, 2130837594, 2130837595, 2130837596,
                2130837597, 2130837598, 2130837599, 2130837600, 2130837601, 2130837603, 2130837612, 2130837616, 2130837617,
                2130837618, 2130837621, 2130837623, 2130837634, 2130837635, 2130837636, 2130837637, 2130837638, 2130837658,
                2130837666, 2130837683, 2130837684, 2130837685, 2130837686, 2130837689, 2130837690, 2130837691, 2130837692,
                2130837693, 2130837694, 2130837695, 2130837696, 2130837697, 2130837714, 2130837715, 2130837716, 2130837717,
                2130837719, 2130837726, 2130837727, 2130837728, 2130837729, 2130837733, 2130837734, 2130837735, 2130837736,
                2130837744, 2130837745, 2130837759, 2130837762, 2130837763, 2130837764, 2130837765, 2130837766, 2130837767,
                2130837768, 2130837769, 2130837770, 2130837771, 2130837793, 2130837794, 2130837795, 2130837796, 2130837802,
                2130837804, 2130837805, 2130837806, 2130837807, 2130837808, 2130837809, 2130837810, 2130837811, 2130837812,
                2130837813};


        seekAttrs = new int[]{
                2130837545
        };
        spinnerAttrs = new int[]{2130837725, 2130837737};
        switchAttrs = new int[]{
                16843173, 16843551, 16844359, 2130837546, 2130837672};
        tabAttrs = new int[]{16843015, 2130837573, 2130837580, 2130837581};
        textAttrs = new int[]{2130837671, 2130837749};
        viewAttrs = new int[]{
                16842931, 2130837675, 2130837676, 2130837677, 2130837678, 2130837679, 2130837680};
        windowAttrs = new int[]{2130837549, 2130837551, 2130837564, 2130837592, 2130837628, 2130837654, 2130837743,
                2130837774};

        // Seven consecutive values, 2130837644 to 2130837650.
        patternAttrs = new int[]{
                2130837644, 2130837645, 2130837646,
                2130837647, 2130837648, 2130837649,
                2130837650};
        buttonAttrs = new int[]{
                16844082, 16844083, 16844095, 16844143, 16844144, 2130837642, 2130837651, 2130837652,
                2130837653, 2130837801};
        animAttrs = new int[]{
                16843165, 16843166, 16843169, 16843170,
                16843171, 16843172, 16843265, 16843275, 16844048,
                16844049, 16844050, 16844051};
        // Its first value also opens switchAttrs.
        shadowAttrs = new int[]{16843173, 16844052};
        scrollAttrs = new int[]{16842927, 16842948, 16843046, 16843047, 16843048,
                2130837620, 2130837622, 2130837701, 2130837739};
        cursorAttrs = new int[]{16842931, 16842996, 16842997, 16843137};
        insetAttrs = new int[]{16843436, 16843437};
        rippleAttrs = new int[]{2130837584, 2130837664, 2130837665};

        colorAttrs = new int[]{
                2130837548, 2130837550, 2130837552,
                2130837566, 2130837567, 2130837585,
                2130837586, 2130837587, 2130837681};
        toolbarAttrs = new int[]{
                16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
        searchAttrs = new int[]{
                16842754, 16842766, 16842960, 16843014,
                16843156, 16843230, 16843231, 16843233,
                16843234, 16843235, 16843236, 16843237, 16843375,
                2130837517, 2130837535, 2130837536, 2130837547,
                2130837605, 2130837661, 2130837662, 2130837708,
                2130837738, 2130837797};
        tooltipAttrs = new int[]{
                16842926, 16843052, 16843053, 16843054,
                16843055, 16843056, 16843057,
                2130837720, 2130837750};
        chipAttrs = new int[]{
                16843126, 16843465,
                2130837709
        };
        badgeAttrs = new int[]{
                2130837748
        };
        cardAttrs = new int[]{
                2130837710, 2130837713
        };
        dialogAttrs = new int[]{
                16842970, 16843039, 16843296, 16843364,
                2130837588, 2130837604, 2130837615, 2130837655,
                2130837663, 2130837674, 2130837723, 2130837724,
                2130837731, 2130837732, 2130837751, 2130837756,
                2130837803};
        progressAttrs = new int[]{
                2130837577, 2130837602, 2130837730};
        radioAttrs = new int[]{
                16842930, 16843126, 16843131,
                16843362, 2130837718};
        frameAttrs = new int[]{
                16843036, 16843156, 16843157, 16843158,
                16843532, 16843533};
        // This single value also appears in labelAttrs and layoutAttrs.
        focusAttrs = new int[]{
                16843161
        };
        rangeAttrs = new int[]{
                16843044, 16843045, 16843074,
                2130837740, 2130837746, 2130837757, 2130837758, 2130837760,
                2130837775, 2130837776, 2130837777, 2130837798, 2130837799,
                2130837800};
        gestureAttrs = new int[]{
                16842901, 16842902, 16842903, 16842904, 16842906, 16842907,
                16843105, 16843106, 16843107, 16843108, 16843692, 16844165,
                2130837643, 2130837652, 2130837761, 2130837772};
        // Many of these values also appear in iconIds, e.g. 2130837606 to 2130837611.
        sizeAttrs = new int[]{
                16842927, 16843072, 2130837574, 2130837590,
                2130837591, 2130837606, 2130837607, 2130837608,
                2130837609, 2130837610, 2130837611, 2130837698,
                2130837699, 2130837700, 2130837702, 2130837704,
                2130837705, 2130837718, 2130837752,
                2130837753, 2130837754, 2130837783, 2130837784,
                2130837785, 2130837786, 2130837787, 2130837788,
                2130837789, 2130837790, 2130837791
        };

        stateAttrs = new int[]{
                16842752,
                16842970, 2130837711, 2130837712,
                2130837773};
        clipAttrs = new int[]{
                16842964,
                2130837562,
                2130837563
        };

        nameAttrs = new int[]{
                16842960,
                16842994,
                16842995
        };
    }
}
