package com.adsmogo.base;

import com.adsmogo.config.Ration;
import com.telnenor.mobile.sdk.config.AdsMogoFeedProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Picks a slot's rations by weight. A round gives each ration of positive weight at most once.
 */
public class RationManager {

    private final AdsMogoFeedProperties properties;
    private final List<Ration> tried = new ArrayList<Ration>();
    private final Random random = new Random();

    public RationManager(AdsMogoFeedProperties properties) {
        this.properties = properties;
    }

    private List<Ration> rations() {
        return properties.adsMogoConfigDataList.getCurConfigDatas().getRations();
    }

    public boolean isHaveValidRations() {
        double sum = 0;
        for (Ration r : rations()) {
            sum += r.w;
        }
        return sum > 0;
    }

    /**
     * A ration not yet tried in the round, picked by weight, or null when none is left. A first
     * request starts a new round.
     */
    public Ration getNextRation(boolean isFirstRequest) {
        if (isFirstRequest) {
            tried.clear();
        }
        List<Ration> left = new ArrayList<Ration>();
        double total = 0;
        for (Ration r : rations()) {
            if (r.w > 0 && !tried.contains(r)) {
                left.add(r);
                total += r.w;
            }
        }
        if (left.isEmpty()) {
            return null;
        }
        double pick = random.nextDouble() * total;
        Ration next = left.get(left.size() - 1);
        for (Ration r : left) {
            pick -= r.w;
            if (pick < 0) {
                next = r;
                break;
            }
        }
        tried.add(next);
        return next;
    }
}
