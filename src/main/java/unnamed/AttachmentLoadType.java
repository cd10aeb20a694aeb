/*
 * Tells an AttachmentTask which AttachmentLoader method runs for its attachment.
 */
package unnamed;

enum AttachmentLoadType {
    PHOTO, LINK, YOUTUBE
}
