// Chess rules of the Gamer library: positions on a 0x88 board, legal moves, FEN and SAN.
// A cell is (rank << 4) | file, a1 = 0x00, h8 = 0x77. A piece is its type (1 P, 2 N, 3 B, 4 R,
// 5 Q, 6 K) plus 16 for black; 0 is an empty cell.
#pragma once

#include <string>
#include <vector>

namespace gamer {

enum { PAWN = 1, KNIGHT, BISHOP, ROOK, QUEEN, KING, BLACK = 16 };

struct Mv {
    int from = 0, to = 0, promo = 0; // promo: piece type or 0
    bool operator==(const Mv& o) const { return from == o.from && to == o.to && promo == o.promo; }
    std::string flash() const;       // e2e4, e7e8q
};

std::string cellName(int cell);

struct Pos {
    unsigned char b[128] = {};
    int side = 0;   // 0 white, 1 black to move
    int castle = 0; // 1 K, 2 Q, 4 k, 8 q
    int ep = -1;    // en-passant target cell, set only when a pawn can take there
    int half = 0, full = 1;

    static Pos start();
    bool loadFen(const std::string& fen); // false when rejected; missing fields take defaults
    std::string fen() const;
    int code(int cell) const;             // piece code as the Java side sees it: 7/23 = rook with castling right
    int king(int side) const;
    int attacker(int cell, int by) const; // a cell of side `by` attacking `cell`, or -1
    bool inCheck() const { return attacker(king(side), side ^ 1) >= 0; }
    std::vector<Mv> legal() const;
    Pos after(const Mv& m) const;         // the position after a legal move
    int taken(const Mv& m) const;         // the piece that the move takes, 0 for none
    bool find(int from, int to, int promo, Mv& out) const; // legal move from-to (king on own rook = castling)
    bool parse(const std::string& token, Mv& out) const;   // flash string or SAN
    std::string san(const Mv& m, const std::string* letters) const; // letters[type], nullptr = English
    int obstacle(int from, int to, int& at) const; // attacker that makes from-to illegal (at: the cell it hits), or -1
    bool insufficient() const;
    bool legalSetup() const;
    bool same(const Pos& o) const;        // equal for repetition
private:
    void pseudo(std::vector<Mv>& out, bool castling) const;
    bool castleShape(int from, int to, int& right) const;
    void fixRights();
    void fixEp();
};

} // namespace gamer
