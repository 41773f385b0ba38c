// Stand-in for Mojang brigadier (see README: it is not served here). The source and the parsed arguments of a running command.
package com.mojang.brigadier.context;

import java.util.Map;

public final class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments;

    public CommandContext(S source, Map<String, Object> arguments) {
        this.source = source;
        this.arguments = arguments;
    }

    public S getSource() {
        return source;
    }

    public <V> V getArgument(String name, Class<V> type) {
        if (!arguments.containsKey(name)) {
            throw new IllegalArgumentException("No such argument '" + name + "'");
        }
        // A mismatch gives ClassCastException, not brigadier's IllegalArgumentException.
        return type.cast(arguments.get(name));
    }
}
