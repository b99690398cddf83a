package live.trivia;

/**
 * Declares no members; field names by id live in InnerBrLookup instead.
 */
public class BR {
}
