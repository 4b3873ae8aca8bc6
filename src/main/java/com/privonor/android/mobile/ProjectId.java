/*
 * Wraps an integer project ID; parse rejects a negative value with an Error and wraps zero or
 * above in a ProjectId.
 */
package com.privonor.android.mobile;

public final class ProjectId {

    public final int value;

    ProjectId(int value) {
        this.value = value;
    }

    public static Either<Error, ProjectId> parse(int value) {
        if (value < 0) {
            return Either.left(Error.forMessage("Failed to parse project ID."));
        } else {
            return Either.right(new ProjectId(value));
        }
    }

}
