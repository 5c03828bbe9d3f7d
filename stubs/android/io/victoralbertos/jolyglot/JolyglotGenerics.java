/* Stand-in for Jolyglot (io.victoralbertos.jolyglot), which no reachable registry serves. */
package io.victoralbertos.jolyglot;

import java.lang.reflect.Type;

/** Turns objects into JSON and back. */
public interface JolyglotGenerics {
    String toJson(Object src);

    <T> T fromJson(String json, Type type);
}
