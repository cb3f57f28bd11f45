package scoring;

import scoring.input.ScoreInput;

/**
 * Maps one input to an integer score; the range is up to each implementation.
 */
public interface Scorer {
    int score(ScoreInput scoreInput);
}
