package com.example.mixin.client;

import com.example.HarriAddonsGamingSuiteClient;
import com.example.modules.ExperimentationTableSolverModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hooks into every {@link AbstractContainerScreen} render frame.
 *
 * <p>When the <em>Experimentation Table Solver</em> module is enabled this mixin:
 * <ul>
 *   <li>Notifies the module when the screen title changes or the screen is closed.</li>
 *   <li>On every frame, compares the current slot contents against the snapshot
 *       taken on the previous frame — any difference is forwarded to
 *       {@link ExperimentationTableSolverModule#onSlotChanged}.</li>
 *   <li>Calls {@link ExperimentationTableSolverModule#tick} every frame.</li>
 *   <li>Queries {@link ExperimentationTableSolverModule#getHighlights} and draws
 *       a 1-pixel coloured border around each target slot directly in screen space.</li>
 *   <li>Forwards slot clicks to {@link ExperimentationTableSolverModule#onSlotClicked}.</li>
 * </ul>
 */
@Mixin(AbstractContainerScreen.class)
public class ExperimentationTableMixin {

    /**
     * Slot x and y are relative to these offsets, so adding them gives a screen position.
     */
    @Shadow protected int leftPos;
    @Shadow protected int topPos;

    /** The title of the last screen we processed, stripped of colour codes. */
    @Unique private String hags$lastTitle = "";

    /**
     * Snapshot of slot contents from the previous frame.
     * Used to detect changed slots between frames.
     */
    @Unique private final Map<Integer, ItemStack> hags$prevSlots = new HashMap<>();

    /**
     * Clearing the title makes a reopened screen with the same title count as new. Clearing the
     * snapshot keeps old stacks out of its first diff.
     */
    @Inject(method = "onClose", at = @At("HEAD"))
    private void hags$onClose(CallbackInfo ci) {
        ExperimentationTableSolverModule mod = HarriAddonsGamingSuiteClient.getExperimentationTableSolverModule();
        if (mod != null) mod.onScreenClosed();
        hags$lastTitle = "";
        hags$prevSlots.clear();
    }

    @Inject(method = "extractRenderState(Lnet/minecraft/client/gui/GuiGraphicsExtractor;IIF)V",
            at = @At("TAIL"))
    private void hags$render(GuiGraphicsExtractor graphics, int mouseX, int mouseY,
                           float delta, CallbackInfo ci) {
        ExperimentationTableSolverModule mod = HarriAddonsGamingSuiteClient.getExperimentationTableSolverModule();
        if (mod == null || !mod.isEnabled()) return;

        AbstractContainerScreen<?> self = (AbstractContainerScreen<?>) (Object) this;

        // ── Screen open detection ─────────────────────────────────────────
        String title = self.getTitle().getString().replaceAll("§.", "").trim();
        // A new title is treated as a new screen. Because the snapshot was cleared, every
        // non-empty slot is reported as changed on this frame.
        if (!title.equals(hags$lastTitle)) {
            hags$lastTitle = title;
            hags$prevSlots.clear();
            mod.onScreenOpened(title);
        }

        // Open detection runs before this check so the module can pick its puzzle from the title
        // first.
        if (mod.getActivePuzzle() == ExperimentationTableSolverModule.PuzzleType.NONE) return;

        List<Slot> slots = self.getMenu().slots;

        // ── Snapshot diff: detect changed slots ───────────────────────────
        List<ItemStack> currentStacks = new ArrayList<>(slots.size());
        for (Slot s : slots) currentStacks.add(s.getItem());

        for (int i = 0; i < slots.size(); i++) {
            ItemStack curr = currentStacks.get(i);
            ItemStack prev = hags$prevSlots.getOrDefault(i, ItemStack.EMPTY);
            // A count change on otherwise equal stacks is also reported, e.g. going from 1 to 2 of
            // the same item.
            if (!ItemStack.matches(prev, curr) || prev.getCount() != curr.getCount()) {
                mod.onSlotChanged(i, prev, curr);
            }
        }
        // Refresh snapshot after notifying the module so next frame diffs correctly
        for (int i = 0; i < slots.size(); i++) {
            // Copies keep the snapshot fixed even if the live stacks are changed in place before
            // the next frame.
            hags$prevSlots.put(i, currentStacks.get(i).copy());
        }

        // ── Tick ──────────────────────────────────────────────────────────
        mod.tick(currentStacks);

        // ── Highlight overlay ─────────────────────────────────────────────
        Map<Integer, Integer> highlights = mod.getHighlights(currentStacks);
        for (Map.Entry<Integer, Integer> entry : highlights.entrySet()) {
            int idx   = entry.getKey();
            int color = entry.getValue();
            if (idx < 0 || idx >= slots.size()) continue;

            Slot slot = slots.get(idx);
            int x = leftPos + slot.x;
            int y = topPos  + slot.y;

            // Draw a 1-pixel coloured border (inset — never bleeds outside the slot)
            graphics.fill(x,      y,      x + 16, y + 1,  color); // top
            // Slots are 16×16, and each fill is a one-pixel strip on the slot's inner edge. A slot
            // at 8,18 gets its bottom row at y 33.
            graphics.fill(x,      y + 15, x + 16, y + 16, color); // bottom
            graphics.fill(x,      y,      x + 1,  y + 16, color); // left
            graphics.fill(x + 15, y,      x + 16, y + 16, color); // right
        }
    }

    /**
     * At HEAD, so the module sees the item still in the slot before the click is handled. Clicks
     * outside any slot pass null and are ignored.
     */
    @Inject(method = "slotClicked", at = @At("HEAD"))
    private void hags$slotClicked(Slot slot, int slotId,
              int mouseButton, ContainerInput type,
              CallbackInfo ci) {
        if (slot == null) return;
        ExperimentationTableSolverModule mod = HarriAddonsGamingSuiteClient.getExperimentationTableSolverModule();
        if (mod == null || !mod.isEnabled()) return;
        mod.onSlotClicked(slot.index, slot.getItem());
    }
}
