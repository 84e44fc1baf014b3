package uk.co.ixbeza.racing;

import java.util.ArrayList;
import java.util.Hashtable;

import uk.co.ixbeza.racing.drivers.Driver;

/**
 * Stores the sequence of moves performed by each driver
 */
public class HistoryRecorder {
    /** The list of moves performed by each driver */
    private Hashtable<Driver,ArrayList<Move>> moves;

    /** The largest number of moves recorded for any driver */
    private int length = 0;

    public HistoryRecorder() {
        moves = new Hashtable<Driver, ArrayList<Move>>();
    }

    public void addMove(Driver driver, Move move) {
        if(moves.get(driver) == null) moves.put(driver, new ArrayList<Move>());

        ArrayList<Move> m = moves.get(driver);
        m.add(move);
        length = Math.max(length, m.size());
    }

    public int length() {
        return length;
    }

    public Move getMove(Driver driver, int i) {
        try {
            return moves.get(driver).get(i);
        } catch(IndexOutOfBoundsException e) {
            return null;
        }
    }

    public ArrayList<Move> getMoves(Driver driver) {
        return moves.get(driver);
    }
}
