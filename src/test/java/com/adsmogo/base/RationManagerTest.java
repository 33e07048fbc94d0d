/*
 * Checks how RationManager picks rations by weight, using a config parsed straight from JSON with
 * no network. Within a round, each ration with positive weight is given once and then null. When
 * every weight is zero, the manager reports no valid ration.
 */
package com.adsmogo.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.adsmogo.config.Ration;
import com.taobao.newxp.config.model.MMUAdsConfigDataList;
import com.telnenor.mobile.sdk.config.AdsMogoFeedProperties;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RationManagerTest {

    /**
     * Ration i gets id i and weight weights[i]; for example, manager(1, 0, 3) gives ids 0, 1 and 2
     * with weights 1, 0 and 3.
     */
    private static RationManager manager(double... weights) throws Exception {
        StringBuilder rations = new StringBuilder();
        for (int i = 0; i < weights.length; i++) {
            rations.append(i == 0 ? "" : ",").append("{\"id\": ").append(i).append(", \"ty\": 2, \"w\": ")
                    .append(weights[i]).append("}");
        }
        // The Activity is null, and RationManager runs without it here.
        AdsMogoFeedProperties slot = new AdsMogoFeedProperties(null, "r");
        slot.adsMogoConfigDataList = new MMUAdsConfigDataList(new JSONObject(
                "{\"adslot\": {\"tmpls\": []}, \"rations\": [" + rations + "]}"));
        return new RationManager(slot);
    }

    @Test
    public void aRoundGivesEachWeightedRationOnce() throws Exception {
        RationManager manager = manager(1, 0, 3);
        assertTrue(manager.isHaveValidRations());

        Set<Integer> ids = new HashSet<Integer>();
        // true starts a round and false continues it. Id 1 has weight 0, so the two picks are ids
        // 0 and 2, and a third pick gives null.
        ids.add(manager.getNextRation(true).id);
        ids.add(manager.getNextRation(false).id);
        assertNull(manager.getNextRation(false));
        assertEquals("[0, 2]", ids.toString());

        // Passing true again starts a new round, which still leaves out the zero-weight ration.
        Ration again = manager.getNextRation(true);
        assertNotNull(again);
        assertTrue(again.id != 1);
    }

    @Test
    public void weightsAddingUpToZeroLeaveNoValidRation() throws Exception {
        assertFalse(manager(0, 0).isHaveValidRations());
    }
}
