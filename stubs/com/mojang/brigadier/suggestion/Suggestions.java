// Stand-in for Brigadier's Suggestions, not the real library: the texts offered for the argument being typed.
package com.mojang.brigadier.suggestion;

import java.util.List;

public class Suggestions {
    public final List<String> list;

    public Suggestions(List<String> list) {
        this.list = list;
    }
}
