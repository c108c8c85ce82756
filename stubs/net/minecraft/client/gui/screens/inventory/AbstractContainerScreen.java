// Stand-in for Minecraft's AbstractContainerScreen: a container's slots placed at leftPos, topPos; renders, clicks and closes.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int leftPos;
    protected int topPos;

    /**
     * playerInventory is ignored here; the game keeps its display name as the inventory label's
     * title.
     */
    protected AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.menu = menu;
    }

    public T getMenu() {
        return menu;
    }

    @Override
    public void init(Minecraft minecraft, int width, int height) {
        super.init(minecraft, width, height);
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // The background and the items are the game's drawing; nothing of it is recorded here.
    }

    /** A click on a slot (null outside any slot); the game would send it to the server. */
    public void slotClicked(Slot slot, int slotId, int mouseButton, ContainerInput input) {}

    /** Declared here, not only inherited, as in the game: the container screen's own close step. */
    @Override
    public void onClose() {
        super.onClose();
    }
}
