package mm.purchasesdk.phoneauth;

/** Dims the cancel button while a finger is on it, as the confirm button does. */
final class CancelTouchListener extends ConfirmTouchListener {

    /**
     * Overrides nothing, so it behaves exactly like ConfirmTouchListener.
     */
    CancelTouchListener(AuthDialog dialog) {
        super(dialog);
    }
}
