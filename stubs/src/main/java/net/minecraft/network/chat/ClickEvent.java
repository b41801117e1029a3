// Stand-in of Minecraft's net.minecraft.network.chat.ClickEvent, written from the mod's callers.
package net.minecraft.network.chat;

import java.util.Locale;
import java.util.Objects;

/** What clicking a text does, e.g. run a command as the clicking player. */
public class ClickEvent {
    private final Action action;
    private final String value;

    public ClickEvent(Action action, String value) {
        this.action = action;
        this.value = value;
    }

    public Action getAction() {
        return action;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ClickEvent c && c.action == action && Objects.equals(c.value, value);
    }

    @Override
    public int hashCode() {
        return action.hashCode() * 31 + Objects.hashCode(value);
    }

    @Override
    public String toString() {
        return "ClickEvent{action=" + action + ", value='" + value + "'}";
    }

    public enum Action {
        RUN_COMMAND;

        public String getSerializedName() {
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
