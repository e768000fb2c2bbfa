package net.sytador.common.jsonentity;

/**
 * A goods item Qoobo recommends.
 */
public class QooboSytadorSearchAPIResult extends SytadorSearchAPIResult {
}
