// Stand-in for the testlib checker library (ru.ifmo.testlib), which no package registry serves:
// only what this project's checker calls.
package ru.ifmo.testlib;

/**
 * A checker judges the contestant's output against the test's input and the jury's answer.
 */
public interface Checker {
    Outcome test(InStream input, InStream output, InStream answer);
}
