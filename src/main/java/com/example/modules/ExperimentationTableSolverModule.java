package com.example.modules;

import com.example.config.HagsConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;

/**
 * Experimentation Table Solver.
 *
 * All three puzzles (Superpairs, Chronomatron, Ultrasequencer) are implemented
 * via stateful event callbacks:
 *
 *   • onScreenOpened()  – detect which puzzle screen just opened
 *   • onSlotChanged()   – called after a new stack is written to a slot
 *   • onSlotClicked()   – called when a slot is clicked
 *   • tick()            – polls the container contents
 *   • getHighlights()   – returns slot-index → ARGB colour map for overlay rendering
 */
public class ExperimentationTableSolverModule {

    // ── Colour constants (0xAARRGGBB) ─────────────────────────────────────────
    public static final int COLOR_GREEN  = 0xFF00FF00; // correct next click
    /**
     * Yellow marks a recorded slot whose item also appeared in another recorded slot. Red marks
     * any other recorded slot that no longer shows its saved item.
     */
    public static final int COLOR_YELLOW = 0xFFFFFF00; // duplicate / troll
    public static final int COLOR_RED    = 0xFFFF0000; // wrong position

    // ── Active puzzle ─────────────────────────────────────────────────────────
    public enum PuzzleType { NONE, SUPERPAIRS, CHRONOMATRON, ULTRASEQUENCER }

    // ── Chronomatron & Ultrasequencer share the same state machine ───────────
    private enum State { REMEMBER, WAIT, SHOW, END }

    // ── Terracotta → stained glass mapping (Chronomatron) ─────────────────────
    private static final Map<String, String> TERRACOTTA_TO_GLASS = new LinkedHashMap<>();
    static {
        // Keys and values are registry paths without a namespace, as returned by getItemId. A
        // terracotta not listed here is ignored while the sequence is shown, and a click on it
        // never counts as correct.
        TERRACOTTA_TO_GLASS.put("red_terracotta",        "red_stained_glass");
        TERRACOTTA_TO_GLASS.put("orange_terracotta",     "orange_stained_glass");
        TERRACOTTA_TO_GLASS.put("yellow_terracotta",     "yellow_stained_glass");
        TERRACOTTA_TO_GLASS.put("lime_terracotta",       "lime_stained_glass");
        TERRACOTTA_TO_GLASS.put("green_terracotta",      "green_stained_glass");
        TERRACOTTA_TO_GLASS.put("cyan_terracotta",       "cyan_stained_glass");
        TERRACOTTA_TO_GLASS.put("light_blue_terracotta", "light_blue_stained_glass");
        TERRACOTTA_TO_GLASS.put("blue_terracotta",       "blue_stained_glass");
        TERRACOTTA_TO_GLASS.put("purple_terracotta",     "purple_stained_glass");
        TERRACOTTA_TO_GLASS.put("pink_terracotta",       "pink_stained_glass");
    }

    private final HagsConfig.ExperimentationTableSolverConfig cfg;

    public ExperimentationTableSolverModule(HagsConfig.ExperimentationTableSolverConfig cfg) {
        // A null config is replaced by defaults, so cfg is never null afterwards.
        this.cfg = cfg != null ? cfg : new HagsConfig.ExperimentationTableSolverConfig();
    }

    public boolean isEnabled() { return cfg.enabled; }
    public PuzzleType getActivePuzzle() { return puzzle; }

    // ── Puzzle / shared state ─────────────────────────────────────────────────
    private PuzzleType puzzle = PuzzleType.NONE;

    // Chronomatron state
    private final List<String> chronoSlots      = new ArrayList<>(); // stained glass IDs of the sequence
    private int     chronoChainLen     = 0;   // items of the already known sequence replayed this round
    private int     chronoCurrentSlot  = 0;   // slot currently glowing, 0 if none
    private int     chronoOrdinal      = 0;   // which item user must click next (0-based)
    private boolean chronoIsHigh       = false;
    private State   chronoState        = State.REMEMBER;

    // Ultrasequencer state
    private int     ultraNextSlot       = 0;   // slot the user must click next, 0 if none
    private final Map<Integer, ItemStack> ultraSlots = new HashMap<>();
    private State   ultraState         = State.REMEMBER;

    // Superpairs state
    private final Map<Integer, ItemStack> spSlots         = new HashMap<>();
    private final Set<Integer>            spTrolls         = new HashSet<>();
    private int                           spPrevSlot = 0;  // last clicked slot
    private ItemStack                     spCurrent = ItemStack.EMPTY; // item revealed by the last click

    // ─────────────────────────────────────────────────────────────────────────
    //  Screen lifecycle
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * Called when any screen opens.
     *
     * @param title the screen title with formatting codes already stripped
     */
    public void onScreenOpened(String title) {
        // Every opened screen starts from a clean state, so nothing carries over between screens.
        // A title matching none of the prefixes leaves the puzzle at NONE, which turns every
        // callback into a no-op.
        reset();
        // Chronomatron's higher tiers use only a single row of buttons.
        if (title.startsWith("Superpairs")) {
            puzzle = PuzzleType.SUPERPAIRS;
        } else if (title.startsWith("Chronomatron")) {
            puzzle = PuzzleType.CHRONOMATRON;
            // Only these three suffixes select the narrower slot range. Every other tier uses the
            // wider one.
            chronoIsHigh = title.endsWith("(High)")
                    || title.endsWith("(Grand)")
                    || title.endsWith("(Supreme)");
        } else if (title.startsWith("Ultrasequencer")) {
            puzzle = PuzzleType.ULTRASEQUENCER;
        }
    }

    /** Called when any screen closes. */
    public void onScreenClosed() {
        reset();
    }

    /**
     * Restores every field to its initial value. A caller that wants to keep tracking the same
     * puzzle must set puzzle again afterwards, as the END branches do.
     */
    private void reset() {
        puzzle        = PuzzleType.NONE;
        chronoSlots.clear();
        chronoChainLen    = 0;
        chronoCurrentSlot = 0;
        chronoOrdinal = 0;
        chronoIsHigh  = false;
        chronoState   = State.REMEMBER;
        ultraNextSlot = 0;
        ultraSlots.clear();
        ultraState    = State.REMEMBER;
        spSlots.clear();
        spTrolls.clear();
        spPrevSlot = 0;
        spCurrent  = ItemStack.EMPTY;
    }

    // ─────────────────────────────────────────────────────────────────────────
    //  Slot-write detection
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * Called after a new stack is written to a slot.
     *
     * @param slotId  the slot index that was written
     * @param oldStack previous content (may be empty)
     * @param newStack new content
     */
    public void onSlotChanged(int slotId, ItemStack oldStack, ItemStack newStack) {
        // Only Chronomatron reacts to single slot writes. The other puzzles poll the whole
        // container in tick().
        if (!cfg.enabled || puzzle != PuzzleType.CHRONOMATRON) return;
        handleChronomatronChange(slotId, newStack);
    }

    /**
     * Polls the container contents; drives Superpairs and Ultrasequencer.
     */
    public void tick(List<ItemStack> items) {
        if (!cfg.enabled) return;
        // Guards items.get(49) in the Ultrasequencer branch. A container with 49 or fewer slots is
        // ignored entirely.
        if (items.size() <= 49) return; // slot 49 holds the status item
        switch (puzzle) {
            case ULTRASEQUENCER -> tickUltra(items);
            case SUPERPAIRS     -> tickSuperpairs(items);
            default -> {}
        }
    }

    // ── Chronomatron slot change ───────────────────────────────────────────────

    private void handleChronomatronChange(int slotId, ItemStack stack) {
        // Writes below slot 17 or past the row limit are dropped, except slot 49, the status item.
        // With the narrower limit, slots 26 to 34 are ignored.
        int rowLimit = chronoIsHigh ? 25 : 34;
        if (slotId < 17 || (slotId > rowLimit && slotId != 49)) return;
        switch (chronoState) {
            case REMEMBER -> {
                // While the sequence is shown, only glowing terracotta matters. The status slot is
                // ignored here.
                if (slotId == 49) return;
                // Only one glowing slot is tracked at a time. Until it stops glowing, writes to
                // other slots are ignored.
                if (chronoCurrentSlot == 0) {
                    // A glowing terracotta marks the next item of the shown sequence.
                    if (!stack.hasFoil()) return;
                    String glassId = TERRACOTTA_TO_GLASS.get(getItemId(stack));
                    if (glassId == null) return;
                    // The sequence grows by one item per round and is not cleared between rounds,
                    // so each round first replays the known items. Example: with two known items,
                    // the first two glows raise chronoChainLen to 1 and then 2. The third glow is
                    // appended and the state moves to WAIT.
                    if (chronoSlots.size() <= chronoChainLen) {
                        // Past the known part of the sequence: this is the new item.
                        chronoSlots.add(glassId);
                        chronoState = State.WAIT;
                    } else {
                        chronoChainLen++;
                    }
                    chronoCurrentSlot = slotId;
                } else if (chronoCurrentSlot == slotId && !stack.hasFoil()) {
                    // The glow ending frees the tracker, so the next glow can be read, even on the
                    // same slot.
                    chronoCurrentSlot = 0;
                }
            }
            case WAIT -> {
                if (slotId == 49 && stack.getHoverName().getString().startsWith("Timer: ")) {
                    // Clicks are only checked once the status slot shows the timer.
                    chronoState = State.SHOW;
                }
            }
            case END -> {
                if (slotId != 49) return;
                String name = stack.getHoverName().getString();
                // While the timer is still shown, nothing changes. Any other status text ends the
                // round.
                if (!name.startsWith("Timer: ")) {
                    if (name.equals("Remember the pattern!")) {
                        // A new round keeps chronoSlots, because the next round replays them
                        // before adding one more item. The last glow ended while nothing read slot
                        // writes, so the glow tracker is freed here.
                        chronoChainLen = 0;
                        chronoCurrentSlot = 0;
                        chronoOrdinal = 0;
                        chronoState = State.REMEMBER;
                    } else {
                        // Any other status ends the game. reset() clears all state, including the
                        // tier flag, and only the puzzle type is put back.
                        reset();
                        puzzle = PuzzleType.CHRONOMATRON;
                    }
                }
            }
            // In SHOW nothing is read from slot writes; progress is driven by clicks.
            default -> {}
        }
    }

    // ── Ultrasequencer tick ────────────────────────────────────────────────────

    private void tickUltra(List<ItemStack> items) {
        // This is the same cycle as Chronomatron, but polled. REMEMBER reads the pattern once,
        // WAIT waits for the timer, SHOW follows clicks, and END waits for the next status.
        switch (ultraState) {
            case REMEMBER -> {
                // items[49] is the status display.
                var hoverName = items.get(49).getHoverName().getString();
                // Until this exact status appears, the state stays REMEMBER and is checked again
                // every tick.
                if (hoverName.equals("Remember the pattern!")) {
                    ultraSlots.clear();
                    ultraNextSlot = 0;
                    // Only slots 9 to 44 are scanned. A slot counts when its stripped name is
                    // digits only.
                    for (int i = 9; i < 45 && i < items.size(); i++) {
                        var slotItem = items.get(i);
                        String slotHoverName = stripFormatting(slotItem.getHoverName().getString());
                        // Numbered slots form the pattern.
                        if (slotHoverName.matches("\\d+")) {
                            if (slotHoverName.equals("1")) {
                                // If no slot is named "1", ultraNextSlot stays 0. Nothing is then
                                // highlighted or advanced this round, although the state still
                                // moves to WAIT.
                                ultraNextSlot = i; // the sequence starts at "1"
                            }
                            // The pattern is read once per round. The copies keep the counts seen
                            // at that moment.
                            ultraSlots.put(i, slotItem.copy());
                        }
                    }
                    ultraState = State.WAIT;
                }
            }
            case WAIT -> {
                String waitName = items.get(49).getHoverName().getString();
                if (waitName.startsWith("Timer: ")) {
                    // Clicks advance the sequence only in SHOW.
                    ultraState = State.SHOW;
                }
            }
            case END -> {
                // When the status resets to "Remember the pattern!", a new round can start.
                // When the timer disappears otherwise, the game has ended → perform full reset.
                var endHoverName = items.get(49).getHoverName().getString();
                // While the timer is still shown, the state stays END.
                if (!endHoverName.startsWith("Timer: ")) {
                    if (endHoverName.equals("Remember the pattern!")) {
                        ultraSlots.clear();
                        ultraNextSlot = 0;
                        ultraState = State.REMEMBER;
                    } else {
                        // Game over — clear state but keep tracking this puzzle.
                        reset();
                        puzzle = PuzzleType.ULTRASEQUENCER;
                    }
                }
            }
            default -> {}
        }
    }

    // ── Superpairs tick ────────────────────────────────────────────────────────

    private void tickSuperpairs(List<ItemStack> items) {
        // Nothing is read until a slot is clicked, and a slot already recorded is never read
        // again. A click on slot 0 is indistinguishable from no click.
        if (spPrevSlot == 0 || spSlots.containsKey(spPrevSlot)) return;
        // Guards a click on an index beyond the polled list.
        if (spPrevSlot >= items.size()) return;
        ItemStack newItem = items.get(spPrevSlot);
        String    id      = getItemId(newItem);
        // Cyan glass, black panes and empty slots are not recorded. Because spPrevSlot stays set,
        // the same slot is polled again each tick until another item shows.
        if (id.equals("cyan_stained_glass")
                || id.equals("black_stained_glass_pane")
                || newItem.isEmpty()) return;

        // Detect trolls: same item already revealed elsewhere
        for (var e : spSlots.entrySet()) {
            // An item matching one recorded elsewhere marks both slots. The break stops after the
            // first match.
            if (ItemStack.matches(e.getValue(), newItem)) {
                spTrolls.add(e.getKey());
                spTrolls.add(spPrevSlot);
                break;
            }
        }
        // A copy is stored, so later changes to the container slot do not alter the saved item.
        spSlots.put(spPrevSlot, newItem.copy());
        // spCurrent holds the latest reveal until the next click clears it. The highlights use it
        // to find its partner.
        spCurrent = newItem.copy();
    }

    // ─────────────────────────────────────────────────────────────────────────
    //  Click handling
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * Called when a slot is clicked.
     */
    public void onSlotClicked(int slotId, ItemStack clickedItem) {
        if (!cfg.enabled) return;
        switch (puzzle) {
            case CHRONOMATRON     -> clickChronomatron(slotId, clickedItem);
            case ULTRASEQUENCER   -> clickUltra(slotId);
            case SUPERPAIRS       -> clickSuperpairs(slotId);
            default -> {}
        }
    }

    // ── Chronomatron click ─────────────────────────────────────────────────────

    private void clickChronomatron(int slotId, ItemStack clicked) {
        if (chronoState != State.SHOW) return;
        // A click after the whole sequence was matched, or before any item was recorded, is
        // ignored.
        if (chronoOrdinal >= chronoSlots.size()) return;
        String expected = chronoSlots.get(chronoOrdinal);
        String clickedId = getItemId(clicked);
        // Either the glass or its terracotta counts as the expected item, and slotId plays no
        // part. A wrong click leaves chronoOrdinal unchanged.
        boolean ok = clickedId.equals(expected)
                || expected.equals(TERRACOTTA_TO_GLASS.get(clickedId));
        if (ok) {
            chronoOrdinal++;
            if (chronoOrdinal >= chronoSlots.size()) {
                // END then waits for the status slot to show a new pattern or the end of the game.
                chronoState = State.END;
            }
        }
    }

    // ── Ultrasequencer click ───────────────────────────────────────────────────

    private void clickUltra(int slotId) {
        if (ultraState != State.SHOW) return;
        if (ultraNextSlot == 0) return;
        // Clicks on any other slot are ignored, so a wrong click does not move the highlight.
        if (slotId != ultraNextSlot) return;
        // Advance: find the slot whose stack count == current count + 1
        var currentItem = ultraSlots.get(ultraNextSlot);
        if (currentItem == null) return;
        // The order follows stack counts, not slot names. Example: after clicking the slot holding
        // 3 items, the next target is the recorded slot holding 4. If several slots hold 4,
        // findAny picks any of them.
        int nextCount = currentItem.getCount() + 1;
        ultraNextSlot = ultraSlots.entrySet().stream()
                .filter(e -> e.getValue().getCount() == nextCount)
                .map(Map.Entry::getKey)
                .findAny()
                .orElse(0);
        // No slot with the next count means the last number was clicked.
        if (ultraNextSlot == 0) {
            ultraState = State.END; // user completed the sequence
        }
    }

    // ── Superpairs click ──────────────────────────────────────────────────────

    private void clickSuperpairs(int slotId) {
        // Each click starts a new reveal: spCurrent stays empty until tick() reads the clicked
        // slot.
        spPrevSlot = slotId;
        spCurrent = ItemStack.EMPTY;
    }

    // ─────────────────────────────────────────────────────────────────────────
    //  Render — returns slot-index → ARGB colour map
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * Returns the overlay colour map for the current puzzle state.
     */
    public Map<Integer, Integer> getHighlights(List<ItemStack> items) {
        // The result may be the immutable Map.of(), so callers must not modify it.
        if (!cfg.enabled || puzzle == PuzzleType.NONE) return Map.of();
        return switch (puzzle) {
            case CHRONOMATRON   -> getChronomatronHighlights(items);
            case ULTRASEQUENCER -> getUltraHighlights();
            case SUPERPAIRS     -> getSuperpairsHighlights(items);
            default             -> Map.of();
        };
    }

    // ── Chronomatron highlights ────────────────────────────────────────────────
    // Only highlights the slots matching the correct click target (green).

    private Map<Integer, Integer> getChronomatronHighlights(List<ItemStack> items) {
        if (chronoState != State.SHOW) return Map.of();
        if (chronoOrdinal >= chronoSlots.size()) return Map.of();
        String expected = chronoSlots.get(chronoOrdinal);
        Map<Integer, Integer> out = new HashMap<>();
        // Every non-empty slot showing the expected glass or its terracotta is marked, so several
        // slots can turn green.
        for (int i = 0; i < items.size(); i++) {
            var stack = items.get(i);
            if (stack.isEmpty()) continue;
            String id = getItemId(stack);
            if (id.equals(expected) || expected.equals(TERRACOTTA_TO_GLASS.get(id))) {
                out.put(i, COLOR_GREEN);
            }
        }
        return out;
    }

    // ── Ultrasequencer highlights ──────────────────────────────────────────────
    // Only highlights the NEXT slot to click (green).

    private Map<Integer, Integer> getUltraHighlights() {
        if (ultraState != State.SHOW) return Map.of();
        if (ultraNextSlot == 0) return Map.of();
        return Map.of(ultraNextSlot, COLOR_GREEN);
    }

    // ── Superpairs highlights ──────────────────────────────────────────────────
    // For each slot whose current item differs from the saved item spSlots[N]:
    //   - spCurrent matches the saved item AND hover name says "Click a second button!" → GREEN
    //   - spTrolls contains N                                                             → YELLOW
    //   - otherwise                                                                       → RED

    private Map<Integer, Integer> getSuperpairsHighlights(List<ItemStack> items) {
        Map<Integer, Integer> out = new HashMap<>();
        for (int i = 0; i < items.size(); i++) {
            ItemStack current = items.get(i);
            ItemStack saved   = spSlots.get(i);
            // Only slots recorded earlier that now show a different stack are coloured.
            if (saved == null || ItemStack.matches(saved, current)) continue;
            String hoverName = stripFormatting(current.getHoverName().getString());
            // True when this saved item equals the item revealed by the last click.
            boolean isFirstPick = ItemStack.matches(spCurrent, saved);
            // Green also requires the current stack's stripped name to equal the prompt exactly.
            if (isFirstPick && hoverName.equals("Click a second button!")) {
                out.put(i, COLOR_GREEN);
            } else if (spTrolls.contains(i)) {
                out.put(i, COLOR_YELLOW); // duplicate/troll
            } else {
                out.put(i, COLOR_RED);
            }
        }
        return out;
    }

    // ─────────────────────────────────────────────────────────────────────────
    //  Utilities
    // ─────────────────────────────────────────────────────────────────────────

    private static String getItemId(ItemStack stack) {
        // This returns only the registry path, without a namespace. Every item comparison in this
        // class uses these paths.
        return BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();
    }

    private static String stripFormatting(String s) {
        // Null becomes "". Each '§' is removed together with the following character, then the
        // result is trimmed.
        return s == null ? "" : s.replaceAll("§.", "").trim();
    }
}
