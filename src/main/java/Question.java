/**
 * Holds one quiz question as parsed by Loader.loadQuestions: its text, its answer byte and its
 * option strings.
 */
final class Question {

    final String text;
    final byte answer;
    final String[] options;
    private final Loader loader;

    public Question(Loader owner, String text, byte answer, String[] answers) {
        this.loader = owner;
        this.text = text;
        this.answer = answer;
        this.options = answers;
    }
}
