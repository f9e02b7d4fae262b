// Stand-in for the testlib checker library (ru.ifmo.testlib), which no package registry serves:
// only what this project's checker and the runner use.
package ru.ifmo.testlib;

/**
 * A checker's verdict with its message.
 */
public class Outcome {
    public enum Type { OK, WA, PE }

    public final Type type;
    public final String message;

    public Outcome(Type type, String message) {
        this.type = type;
        this.message = message;
    }
}
