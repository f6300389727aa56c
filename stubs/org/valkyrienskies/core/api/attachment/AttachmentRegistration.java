// Stand-in for Valkyrien Skies's AttachmentRegistration: a kind of data a ship can carry.
package org.valkyrienskies.core.api.attachment;

public interface AttachmentRegistration<T> {
    interface Builder<T> {
        /** The attachment is not saved with the ship. */
        Builder<T> useTransientSerializer();

        AttachmentRegistration<T> build();
    }
}
