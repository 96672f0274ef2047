/*
 * Exercises the Gamer native library through Game. Positions are set up from FEN or from move
 * strings, and the results are compared with FEN, PGN, HTML and annotation output. Small helpers
 * turn square names into the cell bytes that Game takes, and turn FEN strings into games that must
 * load. Errors raised inside the library arrive as Game.NativeGamerException, which several tests
 * expect. The last test drives the StrelkaAPI engine in the same process through one analysis.
 */
package com.beldano.gamer;

import static org.junit.Assert.*;

import com.beldano.gamer.utils.Utils;
import com.beldano.strelka.StrelkaAPI;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class GameTest
{
    /**
     * Loaded once before any test, because a loaded library stays in the JVM for the rest of the
     * run.
     */
    @BeforeClass
    public static void load()
    {
        System.loadLibrary("Gamer");
    }

    /**
     * Turns a square name into the cell byte that Game's methods take.
     */
    private static byte c(String cell)
    {
        return Utils.stringToCell(cell);
    }

    private static Game fen(String fen)
    {
        Game game = new Game();
        // loadFen returns a negative value on failure, as fenInAndOut shows, so a bad FEN fails
        // the test here.
        assertTrue(game.loadFen(fen) >= 0);
        return game;
    }

    private static boolean has(byte[] values, int value)
    {
        for (byte b : values)
            if (b == value)
                return true;
        return false;
    }

    @Test
    public void legalAndIllegalMovesWithObstacle()
    {
        // White's knight on e2 stands between the black rook on e8 and the white king on e1, so it
        // is pinned.
        Game game = fen("4r1k1/8/8/8/8/8/4N3/4K3 w - - 0 1");
        assertTrue(game.isPlayerPiece(c("e2")));
        assertFalse(game.isPlayerPiece(c("e8")));
        // A refused move reports the line of attack it would open: from e8 to the king on e1.
        MovePossibility pinned = game.canMakeMove(c("e2"), c("c3"));
        assertFalse(pinned.Possible);
        assertEquals(c("e8"), pinned.AttackFrom);
        assertEquals(c("e1"), pinned.AttackTo);
        // The king cannot move two squares, and there is no attacker to report, so AttackFrom and
        // AttackTo hold the same value.
        MovePossibility nonsense = game.canMakeMove(c("e1"), c("e3"));
        assertFalse(nonsense.Possible);
        assertEquals(nonsense.AttackFrom, nonsense.AttackTo);
        assertTrue(game.canMakeMove(c("e1"), c("d2")).Possible);
        byte[] targets = game.generateMovesFromCell(c("e1"));
        assertEquals(4, targets.length); // d1 d2 f1 f2; e2 is own
        // The pinned knight has no moves at all.
        assertEquals(0, game.generateMovesFromCell(c("e2")).length);
        try {
            // lnAdd throws instead of returning a flag, and its message names the refused move.
            game.lnAdd(new Move("e2c3"));
            fail();
        } catch (Game.NativeGamerException e) {
            assertTrue(e.getMessage().contains("e2c3"));
        }
    }

    @Test
    public void castling()
    {
        Game game = fen("r3k2r/8/8/8/8/8/8/R3K2R w KQkq - 0 1");
        byte[] pieces = game.getPieces(), places = game.getPlaces();
        // Pieces and places are parallel arrays: index i gives the piece code on square places[i].
        // The rooks on h1 and a8 must carry codes 7 and 23.
        for (int i = 0; i < pieces.length; i++)
            if (places[i] == c("h1") || places[i] == c("a8"))
                assertEquals(places[i] == c("h1") ? 7 : 23, pieces[i]);
        assertTrue(game.canMakeMove(c("e1"), c("g1")).Possible);
        game.lnAdd(new Move("e1g1"));
        game.lnAdd(new Move("e8a8")); // the king dropped on its own rook
        // After both castles the rights field is '-' and the halfmove count is 2, because neither
        // castle is a pawn move or a capture.
        assertEquals("2kr3r/8/8/8/8/8/8/R4RK1 w - - 2 2", game.getFen());
        assertEquals("1. O-O O-O-O", game.formPgnMainLine(0, true));
        // The king-onto-rook input is stored as the king's real target square, e8c8.
        assertEquals("e8c8", game.getCurrentMove().toFlashString());

        // Black's rook on f8 attacks f1, which the king would cross, so castling short is refused
        // and f8 to f1 is reported.
        Game attacked = fen("4kr2/8/8/8/8/8/8/4K2R w K - 0 1");
        MovePossibility mp = attacked.canMakeMove(c("e1"), c("g1"));
        assertFalse(mp.Possible);
        assertEquals(c("f8"), mp.AttackFrom);
        assertEquals(c("f1"), mp.AttackTo);
    }

    @Test
    public void enPassantAndPromotion()
    {
        Game game = new Game();
        // Space-separated from-to moves are appended to the main line.
        game.addMovesInMainLine("e2e4 a7a6 e4e5 d7d5");
        // After the double push d7d5, the FEN gives d6 as the en passant target and resets the
        // halfmove count to 0.
        assertEquals("rnbqkbnr/1pp1pppp/p7/3pP3/8/8/PPPP1PPP/RNBQKBNR w KQkq d6 0 3", game.getFen());
        assertTrue(game.canMakeMove(c("e5"), c("d6")).Possible);
        game.lnAdd(new Move("e5d6"));
        // The captured pawn is reported by its code, 17, even though it stood on d5 and not on the
        // target square d6.
        assertArrayEquals(new byte[] {17}, game.getCapturedPieces());
        assertEquals("1. e4 a6 2. e5 d5 3. exd6", game.formPgnMainLine(0, true));

        game = fen("1r5k/P7/8/8/8/8/8/K7 w - - 0 1");
        assertTrue(game.isPromotion(c("a7"), c("a8")));
        // a1 holds the white king, so a1 to a2 is not a promotion.
        assertFalse(game.isPromotion(c("a1"), c("a2")));
        // formMove returns a move marked as a promotion; PromotionPiece 2 then appears as n in
        // from-to form and as =N in SAN.
        Move move = game.formMove(c("a7"), c("b8"));
        assertTrue(move.isPromotion());
        move.PromotionPiece = 2;
        game.lnAdd(move);
        assertEquals("a7b8n", game.getCurrentMove().toFlashString());
        assertTrue(has(game.getPieces(), 2));
        assertEquals("1. axb8=N", game.formPgnMainLine(0, true));
        game.goToStart();
        game.lnAdd(new Move("a7a8Q")); // either letter case; a second move from the start is a variation
        assertTrue(game.isNewMoveAdded());
        assertFalse(game.isMainLine());
        // formPgnCurrentLine prints only the line of the current move, which here is just the
        // variation.
        assertEquals("1. a8=Q", game.formPgnCurrentLine(true));
    }

    @Test
    public void gameEnds()
    {
        Game game = new Game();
        // Fool's mate: after 2...Qh4 it is white, the side to move, that is mated, so getPlayer
        // reports white.
        game.addMovesInMainLine("f2f3 e7e5 g2g4 d8h4");
        assertTrue(game.isPlayerMate());
        assertEquals(PlayerColor.white, game.getPlayer());
        // The black king on h8 has no move and is not in check, so the position is stalemate, not
        // mate.
        assertTrue(fen("7k/5Q2/6K1/8/8/8/8/8 b - - 0 1").isStalemate());
        assertFalse(fen("7k/5Q2/6K1/8/8/8/8/8 b - - 0 1").isPlayerMate());

        // The halfmove clock is at 99; one more move that is neither a capture nor a pawn move
        // brings it to 100, the fifty-move draw.
        Game fifty = fen("7k/8/8/8/8/8/8/R6K w - - 99 80");
        assertFalse(fifty.isDraw50Moves());
        fifty.lnAdd(new Move("a1a2"));
        assertTrue(fifty.isDraw50Moves());

        assertTrue(fen("8/8/8/4k3/8/8/2B5/4K3 w - - 0 1").isDrawOnMaterial());
        assertTrue(fen("8/8/2b5/4k3/8/8/2B5/4K3 w - - 0 1").isDrawOnMaterial()); // bishops on one colour
        // The bishops on c2 and d6 stand on different colours, so the material is enough to mate.
        assertFalse(fen("8/8/3b4/4k3/8/8/2B5/4K3 w - - 0 1").isDrawOnMaterial());
        assertFalse(fen("8/8/8/4k3/8/8/2P5/4K3 w - - 0 1").isDrawOnMaterial());

        Game repeat = new Game();
        // The knights go out and back twice. The start position occurs after 0, 4 and 8
        // half-moves, so the third occurrence comes only with f6g8. After 7 half-moves the pieces
        // match but the side to move differs.
        repeat.addMovesInMainLine("g1f3 g8f6 f3g1 f6g8 g1f3 g8f6 f3g1");
        assertFalse(repeat.isDrawOnRepetition());
        repeat.addMovesInMainLine("f6g8");
        assertTrue(repeat.isDrawOnRepetition());
    }

    @Test
    public void pgnWithVariationAndCommentsReadAndWrittenBack()
    {
        // The PGN holds a comment before the game, a variation with its own comment, a NAG and a
        // result, and it must come back byte for byte.
        String pgn = "[Event \"Test\"]\n[White \"A\"]\n[Black \"B\"]\n[Result \"1-0\"]\n\n"
                + "{Opening} 1. e4 e5 (1... c5 {Sicilian} 2. Nf3) 2. Nf3 $1 Nc6 {main} 1-0\n";
        Game game = new Game();
        game.loadPgn(pgn);
        assertEquals(pgn, game.formPgn());
        assertEquals("A", game.getValueFromHeader("White"));
        // A header that is missing yields an empty string.
        assertEquals("", game.getValueFromHeader("Round"));
        // The main line counts four half-moves; the variation's moves are not part of it.
        assertEquals(4, game.getMainLineSize());
        assertEquals(4, game.getCounter()); // loaded games stand at the end of the main line
        // Counter 3 is 2. Nf3, whose $1 comes back as '!' under type 2.
        assertEquals(Collections.singletonList("!"), game.getAntDataType(3, (byte) 2));

        String html = game.formHTMLPgn();
        assertTrue(html, html.contains("id=\"3\"") && html.contains("onclick=\"Notation.GoToPos('3')\">1...&nbsp;c5</span>"));
        assertTrue(html, html.contains("<span class=\"comment\">Sicilian</span>"));
        assertEquals("<span class=\"long_com\">Opening</span>", game.formHTMLGameAnnotation());
        // goToMove takes a move id. Id 3 is the variation's 1...c5, so the counter is 2, the
        // current line e4 c5 Nf3 has three moves, and its last move, the variation's Nf3, has id
        // 4.
        game.goToMove(3);
        assertFalse(game.isMainLine());
        assertEquals(2, game.getCounter());
        assertEquals(3, game.getCurrentLineSize());
        assertEquals(4, game.getIdOfLastMoveInCurrentLine());

        // In order, the strings hold an illegal king move, an unclosed variation, an unclosed
        // header and an unclosed comment; each one must throw.
        for (String bad : new String[] {"1. e4 e5 2. Ke3", "1. e4 (1. d4", "[Event \"x\"\n1. e4", "1. e4 {open"})
            try {
                new Game().loadPgn(bad);
                fail(bad);
            } catch (Game.NativeGamerException expected) {
            }
    }

    @Test
    public void variationsAndTakeBack()
    {
        Game game = new Game();
        game.addMovesInMainLine("e2e4 e7e5");
        // lnGoTo(1) steps back to the position after e4, so the next move starts a variation
        // beside e5.
        game.lnGoTo(1);
        game.lnAdd(new Move("c7c5"));
        assertTrue(game.isNewMoveAdded());
        assertFalse(game.isMainLine());
        // The new move takes id 3, after e4 with id 1 and e5 with id 2.
        assertEquals(3, game.getIdOfCurrentMove());
        // The HTML of the last move alone wraps it in a level_1 variation span; data-prev names
        // the id of the move before it.
        assertEquals("<span class=\"level_1\">(<span class=\"move\" id=\"3\" data-prev=\"1\" "
                + "onclick=\"Notation.GoToPos('3')\">1...&nbsp;c5</span>)</span>", game.formHTMLPgnOfLastMove());
        // pushPosition saves the current move, so popPosition returns to it after browsing
        // elsewhere.
        game.pushPosition();
        game.goToMove(2);
        assertTrue(game.isMainLine());
        game.popPosition();
        assertEquals(3, game.getIdOfCurrentMove());
        // Deleting the variation's only move returns to the move before it, e4.
        game.deleteMoveCurrentLine();
        assertEquals(1, game.getIdOfCurrentMove());
        assertTrue(game.isMainLine());
        // Adding the move that already follows the current one reuses that move, so isNewMoveAdded
        // is false.
        game.lnAdd(new Move("e7e5"));
        assertFalse(game.isNewMoveAdded());
        // Two more deletions remove e5 and then e4. The game is left empty, and its current move
        // is the null move.
        game.deleteMoveCurrentLine();
        game.deleteMoveCurrentLine();
        assertTrue(game.isEmpty());
        assertTrue(game.getCurrentMove().isNull());
    }

    @Test
    public void fenInAndOut()
    {
        // The input has no move counters. getFen fills them in as 0 1 and writes '-' in place of
        // the e3 target.
        Game game = fen("rnbqkbnr/pppppppp/8/8/4P3/8/PPPP1PPP/RNBQKBNR b KQkq e3");
        assertEquals("rnbqkbnr/pppppppp/8/8/4P3/8/PPPP1PPP/RNBQKBNR b KQkq - 0 1", game.getFen());
        assertEquals(PlayerColor.black, game.getPlayer());
        Game copy = new Game();
        // A round trip through PGN keeps a start position that is not the standard one.
        copy.loadPgn(game.formPgn());
        assertEquals(game.getFen(), copy.getFen());

        assertTrue(new Game().loadFen("8/8/8/8/8/8/8/8 w") >= 0);
        // Rejected with a negative result, in order: an empty string, text that is not FEN, only
        // seven ranks, a rank of nine squares, and an unknown side letter.
        for (String bad : new String[] {"", "junk", "8/8/8/8/8/8/8 w", "9/8/8/8/8/8/8/8 w", "8/8/8/8/8/8/8/8 x"})
            assertTrue(bad, new Game().loadFen(bad) < 0);
        Game setup = new Game();
        // loadFen accepts the empty board, but loadFenWithKings rejects it.
        assertTrue(setup.loadFenWithKings("8/8/8/8/8/8/8/8 w") < 0);
        assertTrue(setup.loadFenWithKings("4k3/8/8/8/8/8/8/4K2R w K") >= 0);
        assertTrue(setup.isLegalPosition());
        assertTrue(setup.loadFenWithKings("4k2R/8/8/8/8/8/8/4K3 w") >= 0);
        assertFalse(setup.isLegalPosition()); // the side not to move is in check
    }

    @Test
    public void sanWithNationalTable()
    {
        Game game = new Game();
        game.addMovesInMainLine("g1f3 d7d5 b1c3 d5d4 e2e3 d4c3 f1d3");
        try {
            // The table is static and affects every Game, so it is restored in finally. Its fields
            // are the piece letters in the order K Q N B R P, each followed by |.
            Game.setNationalTable("Кр|Ф|К|С|Л|п|");
            assertEquals("1. Кf3 d5 2. Кc3 d4 3. e3 dxc3 4. Сd3", game.formPgnMainLine(0, true));
            assertTrue(game.formHTMLPgn().contains(">4.&nbsp;Сd3</span>"));
            // formPgnMoves writes English letters and the result marker even while a national
            // table is set.
            assertEquals("1. Nf3 d5 2. Nc3 d4 3. e3 dxc3 4. Bd3 *", game.formPgnMoves());
        } finally {
            Game.setNationalTable("K|Q|N|B|R|P|");
        }
        // Knights on c3 and g3 can both reach e4, so SAN adds the file of the knight that moved:
        // Nce4.
        Game knights = fen("4k3/8/8/8/8/2N3N1/8/4K3 w - - 0 1");
        knights.lnAdd(new Move("c3e4"));
        assertEquals("1. Nce4", knights.formPgnMainLine(0, true));
    }

    @Test
    public void annotationsByCounter()
    {
        Game game = new Game();
        game.addMovesInMainLine("e2e4 e7e5");
        // When no computer value is stored, Short.MIN_VALUE is returned.
        assertEquals(Short.MIN_VALUE, game.getAntComputerValue(1));
        // Type 4 strings are read as hundredths: '+1.5' gives 150 and '-0.25' gives -25. One move
        // can hold several types at once.
        game.addAntDataType(1, (byte) 4, "+1.5");
        game.addAntDataType(2, (byte) 4, "-0.25");
        game.addAntDataType(2, (byte) 2, "?!");
        game.addAntDataType(2, (byte) 15, "X Ae2e4 'a b'");
        assertEquals(150, game.getAntComputerValue(1));
        assertEquals(-25, game.getAntComputerValue(2));

        Game copy = new Game();
        // Every type survives a round trip through PGN, including type 15 free text with quotes
        // and spaces.
        copy.loadPgn(game.formPgn());
        assertEquals(Arrays.asList("X Ae2e4 'a b'"), copy.getAntDataType(2, (byte) 15));
        assertEquals(Arrays.asList("?!"), copy.getAntDataType(2, (byte) 2));
        assertEquals(150, copy.getAntComputerValue(1));
        copy.deleteAntDataType(1, (byte) 4);
        assertEquals(Short.MIN_VALUE, copy.getAntComputerValue(1));
        // Counter 0 holds no data, so the result is an empty list.
        assertTrue(copy.getAntDataType(0, (byte) 15).isEmpty());
    }

    @Test
    public void strelkaFindsMateInOne()
    {
        // The engine is initialised, given a position, run, and de-initialised, in that order.
        StrelkaAPI.initEngine();
        StrelkaAPI.setupPosition("6k1/5ppp/8/8/8/8/5PPP/3R2K1 w - - 0 1");
        StrelkaAPI.runAnalysis(1, 2000, "", 5);
        assertEquals(1, StrelkaAPI.getMate(0));
        assertEquals("d1d8", StrelkaAPI.getMove(0, 0));
        assertEquals(1, StrelkaAPI.getMovesCount(0));
        StrelkaAPI.deInitEngine();
    }
}
