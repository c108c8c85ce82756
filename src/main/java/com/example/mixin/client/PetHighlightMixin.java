package com.example.mixin.client;

import com.example.HarriAddonsGamingSuiteClient;
import com.example.modules.PetHighlightModule;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hooks into every {@link AbstractContainerScreen} render frame and,
 * when the <em>Pet Highlight</em> module is enabled, scans the open
 * container for the equipped-pet item and lets the module highlight
 * its slot via {@link PetHighlightModule#highlightSlot}.
 */
@Mixin(AbstractContainerScreen.class)
public class PetHighlightMixin {

    @Shadow protected int leftPos;
    @Shadow protected int topPos;

    /**
     * At TAIL, so the highlight is drawn after the screen's own rendering.
     */
    @Inject(method = "extractRenderState(Lnet/minecraft/client/gui/GuiGraphicsExtractor;IIF)V",
            at = @At("TAIL"))
    private void hags$highlightEquippedPet(GuiGraphicsExtractor graphics,
                                            int mouseX, int mouseY,
                                            float delta, CallbackInfo ci) {
        PetHighlightModule mod = HarriAddonsGamingSuiteClient.getPetHighlightModule();
        if (mod == null || !mod.isEnabled()) return;

        AbstractContainerScreen<?> self = (AbstractContainerScreen<?>) (Object) this;
        // Each § and the character after it are removed first, so a coloured title still passes
        // the prefix test.
        String title = self.getTitle().getString().replaceAll("§.", "").trim();

        // Only screens whose title starts with "Pets"
        if (!title.startsWith("Pets")) return;

        // Find the first equipped-pet slot and highlight it
        for (Slot slot : self.getMenu().slots) {
            // Only the first match is highlighted. Later slots holding an equipped pet are not
            // checked.
            if (mod.isEquippedPet(slot.getItem())) {
                mod.highlightSlot(graphics, slot, leftPos, topPos);
                break;
            }
        }
    }
}
