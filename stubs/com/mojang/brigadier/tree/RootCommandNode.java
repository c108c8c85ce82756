// Stand-in for Brigadier's RootCommandNode: the unnamed top of the tree; its children are the commands.
package com.mojang.brigadier.tree;

public class RootCommandNode<S> extends CommandNode<S> {

    public RootCommandNode() {
        super("", null);
    }
}
