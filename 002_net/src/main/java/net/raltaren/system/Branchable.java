package net.raltaren.system;

/**
 * Marks parts that can carry a branch or an attachment.
 */
public interface Branchable {
}
