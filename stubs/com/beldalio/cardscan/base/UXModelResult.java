// Stand-in for the scanning library's UXModelResult (com.beldalio.cardscan.base is not served): the card side with the UX model's top score.
package com.beldalio.cardscan.base;

public class UXModelResult {
    public enum UXModelEnum { NO_CARD, NO_PAN_SIDE, PAN_SIDE }

    private final UXModelEnum result;
    private final float maxScore;

    /** One score per UXModelEnum value, in its order; the highest wins (the first on a tie). */
    public UXModelResult(float[] scores) {
        int best = 0;
        for (int i = 1; i < scores.length; i++) {
            if (scores[i] > scores[best]) {
                best = i;
            }
        }
        result = UXModelEnum.values()[best];
        maxScore = scores[best];
    }

    public UXModelEnum getResult() {
        return result;
    }

    public float getMaxScore() {
        return maxScore;
    }
}
