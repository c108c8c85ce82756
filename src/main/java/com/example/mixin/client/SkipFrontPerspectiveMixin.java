package com.example.mixin.client;

import com.example.HarriAddonsGamingSuiteClient;
import com.example.modules.SkipFrontPerspectiveModule;

import net.minecraft.client.CameraType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Intercepts {@link CameraType#cycle()} so that when {@link com.example.modules.SkipFrontPerspectiveModule}
 * is active, the result of a perspective cycle is remapped to skip
 * {@link CameraType#THIRD_PERSON_FRONT}.
 *
 * <p>The inject is placed at {@code RETURN} so the vanilla {@code cycle()} logic always runs first.
 * If the returned camera type is {@code THIRD_PERSON_FRONT} and the module is on, the return
 * value is replaced with {@code FIRST_PERSON}.
 */
@Mixin(CameraType.class)
public class SkipFrontPerspectiveMixin {

    /**
     * RETURN lets vanilla pick the next type first. Only THIRD_PERSON_FRONT is replaced, and with
     * the module absent or off the vanilla result stands.
     */
    @Inject(method = "cycle", at = @At("RETURN"), cancellable = true)
    private void hags$skipFrontPerspective(CallbackInfoReturnable<CameraType> cir) {
        SkipFrontPerspectiveModule mod = HarriAddonsGamingSuiteClient.getSkipFrontPerspectiveModule();
        if (mod == null || !mod.isEnabled()) return;

        // Replacing it with FIRST_PERSON makes the cycle go from the back view straight to first
        // person.
        if (cir.getReturnValue() == CameraType.THIRD_PERSON_FRONT) {
            // Jump straight to FIRST_PERSON (next step after THIRD_PERSON_FRONT)
            cir.setReturnValue(CameraType.FIRST_PERSON);
        }
    }
}
