/*
 * Exercises the mixins on CameraType and AbstractContainerScreen by calling the host's own methods
 * (cycle, setScreen, slotClicked, onClose) and reading back what the last rendered frame drew.
 * Container tests open a six-row chest screen with a chosen title, fill slots with stacks, then
 * advance a tick so the screen renders. outlines() turns the frame's fill rectangles into a map
 * from slot index to outline colour. The config toggles are global, so all three are saved before
 * each test, the pet highlight and the experimentation solver are forced on, and all three are
 * restored afterwards.
 */
package com.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.config.HagsConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.client.CameraType;
import net.minecraft.client.gui.GuiGraphicsExtractor.Fill;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** JOBS 33-35 (issue 4): the mixins on CameraType and AbstractContainerScreen, driven through the host's own calls. */
class MixinsTest extends HagsTestBase {
    /**
     * ARGB colours the outlines are expected in, each with a full-alpha top byte.
     */
    private static final int GOLD = 0xFFFFD700, GREEN = 0xFF00FF00, YELLOW = 0xFFFFFF00, RED = 0xFFFF0000;
    private static final HagsConfig CONFIG = HarriAddonsGamingSuiteClient.CONFIG;
    /**
     * Toggle values from before the test, restored in restoreToggles.
     */
    private boolean skipWas, petWas, solverWas;

    @BeforeEach
    void saveToggles() {
        skipWas = CONFIG.skipFrontPerspective.enabled;
        petWas = CONFIG.petHighlight.enabled;
        solverWas = CONFIG.experimentationTableSolver.enabled;
        CONFIG.petHighlight.enabled = true;
        CONFIG.experimentationTableSolver.enabled = true;
    }

    @AfterEach
    void restoreToggles() {
        CONFIG.skipFrontPerspective.enabled = skipWas;
        CONFIG.petHighlight.enabled = petWas;
        CONFIG.experimentationTableSolver.enabled = solverWas;
    }

    @Test
    void theMixinsAreAppliedToBothTargets() {
        // Mixin renames handlers to handler$<id>$<name>; missing ones mean the agent skipped a mixin.
        assertHandlers(AbstractContainerScreen.class, "hags$render", "hags$slotClicked", "hags$onClose",
                "hags$highlightEquippedPet");
        assertHandlers(CameraType.class, "hags$skipFrontPerspective");
    }

    @Test
    void f5SkipsTheFrontViewOnlyWhenEnabled() {
        CONFIG.skipFrontPerspective.enabled = true;
        // With skipping on, cycling from the back view jumps past the front view to first person,
        // and first person still goes to the back view.
        assertEquals(CameraType.FIRST_PERSON, CameraType.THIRD_PERSON_BACK.cycle());
        assertEquals(CameraType.THIRD_PERSON_BACK, CameraType.FIRST_PERSON.cycle());

        CONFIG.skipFrontPerspective.enabled = false;
        // With skipping off, the normal order returns and back is followed by front.
        assertEquals(CameraType.THIRD_PERSON_FRONT, CameraType.THIRD_PERSON_BACK.cycle());
    }

    @Test
    void petsScreenOutlinesTheDespawnablePetInGoldAndOtherScreensNothing() {
        open("Pets");
        // Slot 10's lore only offers summoning, while slot 11's lore contains "Click to despawn".
        // Only slot 11 is expected to be outlined.
        slot(10).set(stack("bone", 1, "[Lvl 100] Ender Dragon").setLore(lore("Click to summon")));
        slot(11).set(stack("bone", 1, "[Lvl 100] Golden Dragon").setLore(lore("Left-click to summon", "Click to despawn")));
        tick(1);
        assertEquals(Map.of(11, GOLD), outlines());
        // Exactly four gold fills: the four strips around slot 11, and nothing else in the frame
        // drawn in gold.
        assertEquals(4, mc.lastFrame.fills.stream().filter(f -> f.color() == GOLD).count());

        CONFIG.petHighlight.enabled = false;
        tick(1);
        assertEquals(Map.of(), outlines());

        CONFIG.petHighlight.enabled = true;
        // The same despawnable pet under a different title gets no outline, so the highlight
        // depends on the screen's title.
        open("Auction House");
        slot(11).set(stack("bone", 1, "[Lvl 100] Golden Dragon").setLore(lore("Click to despawn")));
        tick(1);
        assertEquals(Map.of(), outlines());
    }

    @Test
    void superpairsMarksTheMatchForTheFirstPickGreenDuplicatesYellowOthersRed() {
        open("Superpairs (Metaphysical)");
        // Slots 10, 20 and 30 start hidden as cyan glass.
        for (int i : new int[] {10, 20, 30}) slot(i).set(hidden("Click any button!"));
        tick(1);

        reveal(10, stack("diamond", 1, "Diamond"));
        reveal(20, stack("emerald", 1, "Emerald"));
        // A slot that is currently showing its item is not marked; marks appear only once it is
        // hidden again.
        assertEquals(Map.of(), outlines(), "revealed slots are not marked");
        slot(10).set(hidden("Click any button!"));
        slot(20).set(hidden("Click any button!"));
        tick(1);
        // Diamond at 10 and emerald at 20 have each been seen once with no partner, so both are
        // red.
        assertEquals(Map.of(10, RED, 20, RED), outlines());

        // First pick of the next pair shows a diamond again: its partner at 10 turns green.
        slot(10).set(hidden("Click a second button!"));
        slot(20).set(hidden("Click a second button!"));
        reveal(30, stack("diamond", 1, "Diamond"));
        // Slot 30 shows a diamond while the board asks for a second button. The earlier diamond at
        // 10 is its match and turns green; 20 stays red.
        assertEquals(Map.of(10, GREEN, 20, RED), outlines());

        slot(10).set(hidden("Click any button!"));
        slot(30).set(hidden("Click any button!"));
        tick(1);
        // Once hidden, the diamond has been seen at both 10 and 30, so that known pair is yellow;
        // the emerald at 20 is still red.
        assertEquals(Map.of(10, YELLOW, 20, RED, 30, YELLOW), outlines());

        // With the solver off, no slot is outlined at all.
        CONFIG.experimentationTableSolver.enabled = false;
        tick(1);
        assertEquals(Map.of(), outlines());
        CONFIG.experimentationTableSolver.enabled = true;

        // Closing forgets the round: the same screen shown again starts a new one.
        Screen sp = mc.screen;
        sp.onClose();
        mc.setScreen(sp);
        tick(1);
        reveal(20, stack("emerald", 1, "Emerald"));
        slot(20).set(hidden("Click any button!"));
        tick(1);
        // Only the emerald seen after reopening is marked; the diamonds at 10 and 30 from before
        // the close are gone.
        assertEquals(Map.of(20, RED), outlines());
    }

    @Test
    void chronomatronMarksTheExpectedGlassGreenAndARightClickAdvances() {
        chronomatronFirstRoundShowsBlue();
        // Round one showed only blue, so the blue button at 21 is the one expected.
        assertEquals(Map.of(21, GREEN), outlines());

        click(19, 1); // wrong: nothing moves
        tick(1);
        assertEquals(Map.of(21, GREEN), outlines());
        // Right-clicking the expected button completes the one-step sequence, and the mark
        // disappears.
        click(21, 1);
        tick(1);
        assertEquals(Map.of(), outlines(), "sequence done");
    }

    @Test
    void chronomatronNextRoundReplaysTheKnownSequenceThenAddsOne() {
        chronomatronFirstRoundShowsBlue();
        click(21, 1);
        tick(1);

        chronomatronBoard("_terracotta", "Remember the pattern!");
        glow(21, "blue");
        glow(23, "lime");
        chronomatronBoard("_stained_glass", "Timer: 10s");
        // Round two expects the known blue first; after it is clicked, the newly added lime at 23
        // is expected.
        assertEquals(Map.of(21, GREEN), outlines());
        click(21, 1);
        tick(1);
        assertEquals(Map.of(23, GREEN), outlines());
    }

    @Test
    void ultrasequencerMarksTheNextCountGreenAfterEachClick() {
        open("Ultrasequencer (Supreme)");
        // The clock at 49 carries the phase; while it reads "Remember the pattern!" nothing is
        // marked. The dye stack sizes 1, 2 and 3 give the order 12, 30, 20.
        slot(49).set(stack("clock", 1, "Remember the pattern!"));
        slot(12).set(stack("lime_dye", 1, "1"));
        slot(30).set(stack("lime_dye", 2, "2"));
        slot(20).set(stack("lime_dye", 3, "3"));
        tick(1);
        assertEquals(Map.of(), outlines(), "nothing while the pattern is shown");

        for (int i : new int[] {12, 30, 20}) slot(i).set(hidden("?"));
        slot(49).set(stack("clock", 1, "Timer: 10s"));
        tick(1);
        // Once the slots are hidden and the timer runs, the slot that held count 1 is expected
        // first.
        assertEquals(Map.of(12, GREEN), outlines());

        // Each correct click moves the green mark to the next count, while the early click on 20
        // leaves it on 12.
        click(20, 1); // out of order: ignored
        tick(1);
        assertEquals(Map.of(12, GREEN), outlines());
        click(12, 1);
        tick(1);
        assertEquals(Map.of(30, GREEN), outlines());
        click(30, 1);
        tick(1);
        assertEquals(Map.of(20, GREEN), outlines());
        click(20, 1);
        tick(1);
        assertEquals(Map.of(), outlines(), "sequence done");
    }

    // ── helpers ──────────────────────────────────────────────────────────────

    private static void open(String title) {
        // Six rows so that slot 49 exists; the title chooses which feature reacts to the screen.
        mc.setScreen(new ContainerScreen(new ChestMenu(6, mc.player.getInventory()),
                mc.player.getInventory(), Component.literal(title)));
    }

    private static Slot slot(int index) {
        // Assumes the current screen is a container screen; any other screen fails the cast.
        return ((AbstractContainerScreen<?>) mc.screen).getMenu().slots.get(index);
    }

    private static List<Component> lore(String... lines) {
        return Arrays.stream(lines).<Component>map(Component::literal).toList();
    }

    private static ItemStack hidden(String name) {
        return stack("cyan_stained_glass", 1, name);
    }

    private static void click(int index, int button) {
        // Button 0 is a left click and 1 a right click. The click goes through the screen's
        // slotClicked, which is the method the hags$slotClicked handler is attached to.
        Slot s = slot(index);
        ((AbstractContainerScreen<?>) mc.screen).slotClicked(s, s.index, button, ContainerInput.PICKUP);
    }

    /** Superpairs: the player clicks a hidden slot, the server shows its item, the next frame reads it. */
    private static void reveal(int index, ItemStack item) {
        click(index, 0);
        slot(index).set(item);
        tick(1);
    }

    /** Chronomatron: one button lights up for a frame, then goes dark. */
    private static void glow(int index, String colour) {
        // The foil stack is the lit state. A tick after each change makes sure both the lit and
        // the dark frame are rendered.
        slot(index).set(stack(colour + "_terracotta", 1, " ").setFoil(true));
        tick(1);
        slot(index).set(stack(colour + "_terracotta", 1, " "));
        tick(1);
    }

    /** Chronomatron: red, blue and lime buttons at 19, 21, 23 (terracotta or glass) and the status at 49. */
    private static void chronomatronBoard(String kind, String status) {
        slot(19).set(stack("red" + kind, 1, " "));
        slot(21).set(stack("blue" + kind, 1, " "));
        slot(23).set(stack("lime" + kind, 1, " "));
        slot(49).set(stack("clock", 1, status));
        tick(1);
    }

    /** Round one: blue glows, then the buttons turn to glass and the timer runs. */
    private static void chronomatronFirstRoundShowsBlue() {
        open("Chronomatron (Transcendent)");
        chronomatronBoard("_terracotta", "Remember the pattern!");
        glow(21, "blue");
        chronomatronBoard("_stained_glass", "Timer: 10s");
    }

    /** Slot index -> colour of each slot the last frame outlined with four 1-pixel strips. */
    private static Map<Integer, Integer> outlines() {
        // Slot coordinates are relative to the screen's leftPos and topPos, so both are added to
        // get frame positions. For example, leftPos 100 and slot x 8 put the top strip from x 108
        // to 124.
        AbstractContainerScreen<?> screen = (AbstractContainerScreen<?>) mc.screen;
        int left = intField(screen, "leftPos"), top = intField(screen, "topPos");
        List<Fill> fills = mc.lastFrame.fills;
        // TreeMap keeps failure messages sorted by slot; comparison with Map.of ignores order
        // anyway.
        Map<Integer, Integer> out = new TreeMap<>();
        for (Slot s : screen.getMenu().slots) {
            int x = left + s.x, y = top + s.y;
            for (Fill f : fills) {
                int c = f.color();
                // An outline is recognised by its 16x1 top strip at the slot's corner plus bottom,
                // left and right strips of the same colour.
                if (f.equals(new Fill(x, y, x + 16, y + 1, c)) && fills.containsAll(List.of(
                        new Fill(x, y + 15, x + 16, y + 16, c), new Fill(x, y, x + 1, y + 16, c),
                        new Fill(x + 15, y, x + 16, y + 16, c)))) {
                    out.put(s.index, c);
                }
            }
        }
        return out;
    }

    private static int intField(Object screen, String name) {
        try {
            // leftPos and topPos are read reflectively from AbstractContainerScreen itself, and
            // any reflection failure becomes a test failure.
            Field f = AbstractContainerScreen.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.getInt(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void assertHandlers(Class<?> target, String... handlers) {
        // Matching is by name suffix because Mixin adds its own prefix and id to the handler
        // names.
        List<String> names = Arrays.stream(target.getDeclaredMethods()).map(Method::getName).toList();
        for (String h : handlers) {
            assertTrue(names.stream().anyMatch(n -> n.endsWith("$" + h)),
                    target.getSimpleName() + " lacks the mixin handler " + h + " (no agent, or the class loaded"
                            + " before the loader registered the mixin configs); its methods: " + names);
        }
    }
}
