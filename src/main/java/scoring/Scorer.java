/*
 * Contract for producing an integer score from an ItemVisitor.
 */
package scoring;

import visitor.ItemVisitor;

public interface Scorer {
    int score(ItemVisitor visitor);
}
