/*
 * Holds only the role's name, which is sent as the statistics alias.
 */
package migupak.data;

/** The player's role in the game. */
public class Role {

    public String name;
}
