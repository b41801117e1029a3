// Stand-in of Minecraft's net.minecraft.network.chat.HoverEvent, written from the mod's callers.
package net.minecraft.network.chat;

import java.util.Objects;

/** What hovering a text shows; the stand-in knows text hovers. */
public class HoverEvent {
    private final Action<?> action;
    private final Object value;

    public <T> HoverEvent(Action<T> action, T value) {
        this.action = action;
        this.value = value;
    }

    public Action<?> getAction() {
        return action;
    }

    /** The value when the action matches, null otherwise. */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Action<T> wanted) {
        return action == wanted ? (T) value : null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof HoverEvent h && h.action == action && Objects.equals(h.value, value);
    }

    @Override
    public int hashCode() {
        return action.hashCode() * 31 + Objects.hashCode(value);
    }

    @Override
    public String toString() {
        return "HoverEvent{action=" + action + ", value='" + value + "'}";
    }

    public static final class Action<T> {
        public static final Action<Component> SHOW_TEXT = new Action<>("show_text");

        private final String name;

        private Action(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return "<action " + name + ">";
        }
    }
}
