/*
 * Decides which cards to show and in what order. Every CardType wraps a CardInfo that scores
 * itself for the current context and meter type. selectCards drops cards scoring zero or less and
 * shuffles the rest, then sorts them by descending weight. Each surviving card, visited from the
 * highest weight down, then removes the types it excludes. pickCards splits the ranked list into
 * pinned, high, medium and low groups and merges them under limits read from VpnConfigManager's
 * card settings, with spreadCards, interleaveFirst or interleaveLast placing the pinned cards
 * among the others. The chosen cards are then built by reflection through createView and bound.
 */
package com.opera.max.ui.v2.cards;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.opera.max.boost.BoostMeterType;
import com.opera.max.ui.v2.boost.ResultActivity;
import com.opera.max.ui.v6.cards.AdBlockUpgradeCard;
import com.opera.max.ui.v6.cards.AutoStartGuideCard;
import com.opera.max.ui.v6.cards.BlockStealthyAppsCard;
import com.opera.max.ui.v6.cards.BoostAdBlockAppsCard;
import com.opera.max.ui.v6.cards.BoostSavingAppsCard;
import com.opera.max.ui.v6.cards.FloatWindowCard;
import com.opera.max.ui.v6.cards.GdtAdCard;
import com.opera.max.ui.v6.cards.JhAdCard;
import com.opera.max.ui.v6.cards.JxAdCard;
import com.opera.max.ui.v6.cards.DrarinoAdCard;
import com.opera.max.ui.v6.cards.PredictSavingAppsCard;
import com.opera.max.ui.v6.cards.RechargeCard;
import com.opera.max.ui.v6.cards.RecommendADBlockCard;
import com.opera.max.vpn.VpnConfigManager;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class CardSelector {

    /**
     * Declaration order is the order in which selectCards scores cards and refreshAll refreshes
     * them; the shuffle still breaks weight ties at random.
     */
    public enum CardType {
        Ad(DrarinoAdCard.CARD),
        BgDataAlertOptIn(BgDataAlertOptInCard.CARD),
        Hurray(HurrayCard.CARD),
        IncreaseSavings(IncreaseSavingsCard.CARD),
        Launcher(LauncherCard.CARD),
        ADBlockLauncher(ADBlockLauncherCard.CARD),
        NotificationOptIn(NotificationOptInCard.CARD),
        ProtectWiFi(ProtectWiFiCard.CARD),
        SeeTimeline(SeeTimelineCard.CARD),
        SeeTimelineBig(SeeTimelineBigCard.CARD),
        Share(ShareCard.CARD),
        TopSavers(TopSaversCard.CARD),
        UsageAccess(UsageAccessCard.CARD),
        BoostedApps(BoostedAppsCard.CARD),
        GdtAd(GdtAdCard.CARD),
        FloatWindow(FloatWindowCard.CARD),
        AdBlockUpgrade(AdBlockUpgradeCard.cardInfo),
        BlockApps(BlockStealthyAppsCard.cardInfo),
        Recharge(RechargeCard.CARD),
        BoostSaving(BoostSavingAppsCard.cardInfo),
        BoostAdBlock(BoostAdBlockAppsCard.cardInfo),
        RecommendADBlock(RecommendADBlockCard.CARD),
        JxAd(JxAdCard.CARD),
        JhAd(JhAdCard.CARD),
        PredictSavingApps(PredictSavingAppsCard.CARD),
        AutostartGuide(AutoStartGuideCard.cardInfo);


        CardInfo card;

        CardType(CardInfo card) {
            this.card = card;
        }
    }

    // Card weight range 0 to 1.
    // Cards with weight 0 are never selected.
    // Cards with weight of 0.8 or more are placed first.
    public static interface CardInfo {
        void bindView(View cardView, BoostMeterType meterType);
        float getPriority(Context context, BoostMeterType meterType);
        void refresh(Context context, BoostMeterType meterType);
        List<CardType> getExcludedTypes();
        View createView(Context context);
        boolean isPinned();
        String getCardId();
    }

    // Each Card should extends this base card
    public static abstract class BaseCard implements CardInfo {
        /**
         * The defaults do no refresh or binding work, are not pinned and exclude nothing, so a
         * card overrides only what it needs.
         */
        @Override
        public void refresh(Context context, BoostMeterType meterType) {
        }

        @Override
        public View createView(Context context) {
            // Any reflection failure is swallowed and null is returned, for example when the card
            // class is top-level or its enclosing type has no usable (Context) constructor.
            View view = null;
            try {
                // The card view is the enclosing class, built through its (Context) constructor
                Class type = getClass().getEnclosingClass();
                Constructor constructor = type.getDeclaredConstructor(Context.class);
                view = (View)constructor.newInstance(context);
            } catch (Exception e){

            }
            return view;
        }

        @Override
        public void bindView(View cardView, BoostMeterType meterType) {
        }

        @Override
        public boolean isPinned() {
            return false;
        }

        @Override
        public List<CardType> getExcludedTypes() {
            return Collections.emptyList();
        }

        /**
         * True only when the context is a ResultActivity whose top card equals this card's id,
         * ignoring case; an empty top card never matches.
         */
        protected boolean matchesActivity(Context context) {
            if (context instanceof ResultActivity) {
                String activityCard = ((ResultActivity) context).getTopCard();
                if (!TextUtils.isEmpty(activityCard)) {
                    return activityCard.equalsIgnoreCase(getCardId());
                }
            }
            return false;
        }
    }

    /**
     * The natural order is descending weight, because compareWeight compares the other weight to
     * this one, so sorting puts 0.9 before 0.5.
     */
    static class CardWeight implements Comparable {
        public final CardType card;

        public float weight;

        CardWeight(CardType card) {
            this.card = card;
        }

        public int compareWeight(CardWeight another) {
            return Float.compare(another.weight, weight);
        }

        @Override
        public int compareTo(Object another) {
            return compareWeight((CardWeight)another);
        }
    }


    public static View createView(Context context,CardType card) {
        return card.card.createView(context);
    }

    /**
     * 先去掉不满足【过滤】的card，再按【权重】和【pin】去选择card
     */
    public static List<View> selectCards(Context context,BoostMeterType meterType, int cardCount){
        // Only cards scoring above zero enter the pool.
        List<CardWeight> weights = new ArrayList<CardWeight>();
        for(CardType card : CardType.values()) {
            float weight = card.card.getPriority(context,meterType);
            if(weight > 0) {
                CardWeight cardWeight = new CardWeight(card);
                cardWeight.weight = weight;
                weights.add(cardWeight);
            }
        }

        // Shuffle to make the selection random
        Collections.shuffle(weights);
        // And then sort by weight
        Collections.sort(weights); // This sort is guaranteed to be stable and nlog(n)

        // Removal can hit entries before the current card as well as after it, so the current card
        // is located again to keep the loop on the next surviving card.
        for (int i = 0; i < weights.size(); i++) {
            // get the cards that need to be removed
            CardWeight weightAtIndex = weights.get(i);
            List<CardType> excludedCards = weightAtIndex.card.card.getExcludedTypes();
            removeExcluded(weights, excludedCards);
            i = weights.indexOf(weightAtIndex);
        }
        // The pin cap and interleave mode come from the current VPN configuration's card settings.
        List<CardWeight> selection = pickCards(weights, Math.min(cardCount, weights.size()),
                VpnConfigManager.getInstance().getConfig().cardSettings.interleaveMode,
                VpnConfigManager.getInstance().getConfig().cardSettings.maxPinned);
        List<View> views = new ArrayList<View>();
        // Each pick is built and bound with the same meter type that scored it, in pick order.
        for(CardWeight cardWeightWeight : selection){
            View cardView = createView(context,cardWeightWeight.card);
            cardWeightWeight.card.card.bindView(cardView, meterType);
            views.add(cardView);
        }
        return views;
    }

    static List<CardWeight> pickCards(List<CardWeight> sortedCards,
                                      int cardPoolSize,
                                      int interleaveMode,
                                      int maxPinned) {
        // A non-positive pool size yields an empty list before any grouping.
        if (cardPoolSize <= 0)
            return Collections.emptyList();


        int numCards = Math.min(sortedCards.size(), cardPoolSize);

        List<CardWeight> highList = null; // 0.8 to 1.0 Filled in big first list
        List<CardWeight> mediumList = null; // 0.5 to 0.8 Filled in second list
        List<CardWeight> lowList = null; // 0.0 to 0.5 Filled randomly by used
        List<CardWeight> pinnedList = null; // Filled in with pinned cards

        // Calculate how many of the pinned cards we'll keep. It won't exceed:
        // - the number of total cards we can show
        // - the max number of pins
        int maxPinnedCards = Math.min(numCards, maxPinned);

        // Pinned status is tested before weight, so a pinned card weighing 0.9 joins the pinned
        // group rather than the high one; pinned cards beyond maxPinnedCards are dropped.
        for (CardWeight card : sortedCards) {
            if (card.card.card.isPinned()) {
                if (pinnedList == null)
                    pinnedList = new ArrayList<CardWeight>();
                if (pinnedList.size() < maxPinnedCards)
                    pinnedList.add(card);
            } else if (card.weight >= 0.8f) { // big
                if (highList == null)
                    highList = new ArrayList<CardWeight>();
                highList.add(card);
            } else if (card.weight >= 0.5f) { // medium
                if (mediumList == null)
                    mediumList = new ArrayList<CardWeight>();
                mediumList.add(card);
            } else { // small
                if (lowList == null)
                    lowList = new ArrayList<CardWeight>();
                lowList.add(card);
            }
        }

        // When high cards alone fill the pool, they are returned in weight order and no pinned,
        // medium or low card is shown.
        int highSize = highList == null ? 0 : highList.size();
        if (highSize > 0 && highSize >= numCards) {
            // We have too many high priority cards, so just return the first set
            return highList.subList(0, numCards);
        }

        int mediumSize = mediumList == null ? 0 : mediumList.size();
        int lowSize = lowList == null ? 0 : lowList.size();

        // The number of pinned cards to add to the list
        int pinnedNumber = 0;
        if (pinnedList != null && !pinnedList.isEmpty()) {
            // How many pinned cards will we add: The smallest of:
            // The number of pinned cards we have
            // The number of medium and low cards plus one
            // Half the remaining cards, ensuring odd numbers below one half do not fail to fill in a pinned card
            int halfRoundedUp = (int)Math.floor((numCards - highSize + 1) / 2.0f);
            pinnedNumber = Math.min(pinnedList.size(),
                    Math.min(mediumSize + lowSize + 1,
                            halfRoundedUp));
        }
        List<CardWeight> picks = new ArrayList<CardWeight>();

        // First: big items
        if (highSize > 0) {
            picks.addAll(highList);
        }

        List<CardWeight> mediumAndLow;
        // How much of the medium or low lists we'll end up filling in
        int nonBigNumber = Math.min(mediumSize + lowSize, numCards - highSize - pinnedNumber);
        // Example: 3 slots, 1 high card, no medium or low cards and 3 pinned give pinnedNumber 1
        // and a 2-card result.
        if (nonBigNumber == 0) {
            // We didn't fill in anything in the non-big list, then add only 1 pinned card
            if (pinnedNumber > 0) {
                picks.add(pinnedList.get(0));
            }
        } else {
            mediumAndLow = new ArrayList<CardWeight>(nonBigNumber);
            if (nonBigNumber < mediumSize + lowSize) {
                if (lowSize == 0) {
                    // We fit in only medium cards
                    mediumAndLow = mediumList.subList(0, nonBigNumber);
                } else if (mediumSize == 0) {
                    // We fill only low cards
                    mediumAndLow = lowList.subList(0, nonBigNumber);
                } else { // Both medium and low sets need filling in
                    // Pick from weighted list
                    Random random = new Random(System.currentTimeMillis());
                    // Each draw takes a medium card with probability 0.7 and a low card otherwise,
                    // and removes it from its local group so no card repeats; once one group is
                    // drained, the rest come from the other.
                    while(mediumAndLow.size() < nonBigNumber) {
                        float r = random.nextFloat();
                        if (mediumList.isEmpty()) {
                            assert !lowList.isEmpty();
                            int index = random.nextInt(lowList.size());
                            mediumAndLow.add(lowList.get(index));
                            lowList.remove(index);
                        } else if (lowList.isEmpty()) {
                            assert !mediumList.isEmpty();
                            int index = random.nextInt(mediumList.size());
                            mediumAndLow.add(mediumList.get(index));
                            mediumList.remove(index);
                        } else if (r <= 0.7f){
                            int index = random.nextInt(mediumList.size());
                            mediumAndLow.add(mediumList.get(index));
                            mediumList.remove(index);
                        } else {
                            int index = random.nextInt(lowList.size());
                            mediumAndLow.add(lowList.get(index));
                            lowList.remove(index);
                        }
                    }

                    // We sort before inserting the pinned cards, as that will part of the interleaving
                    Collections.sort(mediumAndLow); // This sort is guaranteed to be stable
                }
            } else {
                // Everything fits, so medium cards go in ahead of low ones, each group in weight
                // order.
                if (mediumSize > 0) {
                    mediumAndLow.addAll(mediumList);
                }
                if (lowSize > 0) {
                    mediumAndLow.addAll(lowList);
                }
            }

            if (pinnedNumber == 0) {
                picks.addAll(mediumAndLow);
            } else {
                // Mode 1 puts each pinned card before its run, mode 4 after it, and 0 or any other
                // value spreads them.
                List<CardWeight> pinned = pinnedList.subList(0, pinnedNumber);
                switch (interleaveMode) {
                    case 0: // Fall back to spread
                    default:
                        picks.addAll(spreadCards(pinned, mediumAndLow));
                        break;
                    case 1:
                        picks.addAll(interleaveFirst(pinned, mediumAndLow));
                        break;
                    case 4:
                        picks.addAll(interleaveLast(pinned, mediumAndLow));
                        break;
                }
            }
        }
        return picks;
    }

    /**
     * Puts pinned cards at both ends with unpinned runs between. With 3 pinned and 5 unpinned,
     * delta = round(5 / 2.0) = 3, giving P0 U0 U1 U2 P1 U3 U4 P2. A single pinned card goes first
     * through interleaveFirst.
     */
    private static List<CardWeight> spreadCards(List<CardWeight> pinned, List<CardWeight> unpinned) {
        List<CardWeight> cards = null;
        if (pinned.size() == 1) {
            cards = interleaveFirst(pinned, unpinned);
        } else {
            cards = new ArrayList<CardWeight>();
            int delta = Math.max(Math.round((float)unpinned.size() / (pinned.size() - 1)), 1);

            // First card is pinned
            cards.add(pinned.get(0));

            for (int i = 1; i < pinned.size(); i++) {
                // Add weighted set if needed
                if ((i - 1) * delta < unpinned.size()) {
                    cards.addAll(unpinned.subList((i - 1) * delta,
                            (i == pinned.size() - 1)
                                    ? unpinned.size()
                                    : Math.min(i * delta, unpinned.size())));
                }

                // Add the next pinned card
                cards.add(pinned.get(i));
            }
        }

        return cards;
    }

    /**
     * Each pinned card leads a run of unpinned ones. With 2 pinned and 5 unpinned, delta = ceil(5
     * / 2) = 3 gives P0 U0 U1 U2 P1 U3 U4. More pinned than unpinned cards falls back to
     * spreadCards, which sends only the single-pin case back here, so the two cannot loop.
     */
    private static List<CardWeight> interleaveFirst(List<CardWeight> pinned, List<CardWeight> unpinned) {
        List<CardWeight> cards = new ArrayList<CardWeight>();
        if (pinned.size() == 1) {
            cards.addAll(pinned);
            cards.addAll(unpinned);
        } else if (pinned.size() > unpinned.size()) {
            cards = spreadCards(pinned, unpinned);
        }  else {
            int delta = (int)Math.ceil((float)unpinned.size() / pinned.size());
            for (int i = 0; i < pinned.size(); i++) {
                // Add the next pinned card
                cards.add(pinned.get(i));

                cards.addAll(unpinned.subList(Math.min(i * delta, unpinned.size()),
                        i == pinned.size() - 1
                                ? unpinned.size()
                                : Math.min((i + 1) * delta, unpinned.size())));
            }
        }
        return cards;
    }

    /**
     * Builds the list back to front so that each pinned card closes its run. With 2 pinned and 5
     * unpinned, delta = 3 and topStart = 5. The last pass yields U2 U3 U4 P1, and the first
     * prepends U0 U1 P0, giving U0 U1 P0 U2 U3 U4 P1. The first run takes any unpinned cards the
     * others left.
     */
    private static List<CardWeight> interleaveLast(List<CardWeight> pinned, List<CardWeight> unpinned) {
        List<CardWeight> cards = new ArrayList<CardWeight>();
        if (pinned.size() == 1) {
            cards.addAll(unpinned);
            cards.addAll(pinned);
        } else if (pinned.size() > unpinned.size()) {
            cards = spreadCards(pinned, unpinned);
        } else {
            int delta = (int)Math.ceil((float)unpinned.size() / pinned.size());
            int topStart = unpinned.size();
            for (int i = pinned.size() - 1; i >= 0; i--) {

                // Add the next pinned card
                cards.add(0, pinned.get(i));

                // Add cards from bottom up
                cards.addAll(0, unpinned.subList(
                        (i == 0)
                                ? 0
                                : Math.max(topStart - (pinned.size() - i) * delta, 0),
                        Math.max(topStart - (pinned.size() - i) * delta + delta, 0)));
            }
        }
        return cards;
    }

    /**
     * Removes entries in place through the iterator, so the caller's list shrinks and later
     * indexes shift.
     */
    private static void removeExcluded(List<CardWeight> cardWeights, List<CardType> excluded) {
        Iterator<CardWeight> iterator = cardWeights.iterator();
        while (iterator.hasNext()) {
            CardWeight card = iterator.next();
            if (excluded.contains(card.card))
                iterator.remove();
        }
    }


    /**
     * Refreshes every card type in declaration order, whether or not it would be selected.
     */
    public static void refreshAll(Context context, BoostMeterType meterType){
        for(CardType card : CardType.values()) {
            card.card.refresh(context,meterType);
        }
    }


    /**
     * Keyed by card id, sometimes with a suffix appended so that one card has several entries, and
     * each value holds three floats. The map is filled once by an instance initializer of an
     * anonymous HashMap subclass.
     */
    public static HashMap<String, float[]> cardColors = new HashMap<String, float[]>() {{
        put(DrarinoAdCard.CARD_ID,new float[] {0.8f ,0.8f,0.8f});
        put("GdtAdCard",new float[] {0.8f ,0.8f,0.8f});
        put("JxAdCard",new float[] {0.8f ,0.8f,0.8f});
        put("JhAdCard",new float[] {0.8f ,0.8f,0.8f});
        put(ProtectWiFiCard.CARD_ID + "p",new float[] {0.3f ,0.0f,0.5f});
        put(ProtectWiFiCard.CARD_ID + "s",new float[] {0.3f ,0.0f,0.3f});
        put(BgDataAlertOptInCard.CARD_ID + "i",new float[] {0.3f ,0.3f,0.3f});
        put(BgDataAlertOptInCard.CARD_ID + "e",new float[] {0.5f ,0.3f,0.3f});
        put(ShareCard.CARD_ID,new float[] {0.3f ,0.3f,0.3f});
        put(SeeTimelineCard.CARD_ID,new float[] {0.5f ,0.3f,0.3f});
        put(HurrayCard.CARD_ID,new float[] {0.5f ,0.0f,0.0f});
        put(IncreaseSavingsCard.CARD_ID,new float[] {0.3f ,0.0f,0.0f});
        put(NotificationOptInCard.CARD_ID,new float[] {0.3f ,0.3f,0.3f});
        put(LauncherCard.CARD_ID,new float[] {0.5f ,0.0f,0.0f});
        put(UsageAccessCard.CARD_ID,new float[] {0.8f ,0.8f,0.0f});
        put(TopSaversCard.CARD_ID,new float[] {0.5f ,0.0f,0.0f});
        put(SeeTimelineBigCard.CARD_ID,new float[] {0.5f ,0.0f,0.0f});
        put(RechargeCard.CARD_ID + "i",new float[] {0.3f ,0.3f,0.3f});
        put(RechargeCard.CARD_ID + "e",new float[] {0.8f ,0.3f,0.3f});
        put("BoostSavingAppsCard",new float[] {1.0f ,0.0f,0.0f});
        put("BoostAdBlockAppsCard",new float[] {0.0f ,0.0f,1.0f});
        put(AdBlockUpgradeCard.cardId,new float[] {0.0f ,0.0f,1.0f});
        put(ADBlockLauncherCard.CARD_ID,new float[] {0.0f ,0.0f,0.8f});
        put(FloatWindowCard.CARD_ID,new float[] {0.5f ,0.0f,0.8f});
        put(FloatWindowCard.CARD_ID + "miui8",new float[] {0.8f ,0.0f,0.8f});
        put(BlockStealthyAppsCard.cardId,new float[] {0.5f ,0.0f,0.0f});
        put(RecommendADBlockCard.CARD_ID,new float[] {0.3f ,0.3f,0.0f});
        put("PredictSavingAppsCard",new float[] {0.8f ,0.0f,0.0f});
        put(AutoStartGuideCard.cardId,new float[] {1.0f ,0.0f,1.0f});
    }};

}
