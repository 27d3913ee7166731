package say.penis.voice;

/**
 * Immutable holder for a voice result and the player's name.
 */
public class GameResult {

    private final VoiceResult result;
    private final String name;

    /**
     * Stores both values exactly as given; neither is checked for null.
     */
    public GameResult(VoiceResult result, String name) {
        this.result = result;
        this.name = name;
    }

    public VoiceResult getVoiceResult() {
        return result;
    }

    public String getName() {
        return name;
    }
}
