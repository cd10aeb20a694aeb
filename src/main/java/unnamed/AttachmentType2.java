package unnamed;

/**
 * Selects which loader method AttachmentTask.run calls.
 */
enum AttachmentType2 {
    PHOTO, LINK, YOUTUBE
}
