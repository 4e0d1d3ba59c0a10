package onboarding;

/**
 * What each onboarding page supplies to the shared page frame: its heading and its icon.
 */
public interface OnboardingPage {

    /**
     * The page heading; null or empty hides it.
     */
    String getTitle();

    /**
     * A drawable shown above the heading, tinted with the link colour; 0 keeps the frame's own.
     */
    int getIconRes();
}
