#!/usr/bin/env bash
# Stand-in for the analysis server's tree post-processing: prints the Newick tree given
# by -s with the internal nodes' support values below -c removed and the leaf names
# renamed as the lines "name<TAB>label" of -a say.
while getopts "s:c:a:" opt; do
    case $opt in
        s) tree=$OPTARG ;;
        c) cutoff=$OPTARG ;;
        a) annotab=$OPTARG ;;
        *) exit 2 ;;
    esac
done
[ -n "$tree" ] || { echo "no tree given" >&2; exit 1; }
TREE="$tree" CUTOFF="${cutoff:-0}" ANNOTAB="$annotab" perl -e '
    my ($tree, $cutoff) = ($ENV{TREE}, $ENV{CUTOFF});
    my %label = map { split /\t/, $_, 2 } grep { /\t/ } split /\r?\n/, $ENV{ANNOTAB};
    $tree =~ s/\)([0-9.]+)/$1 < $cutoff ? ")" : ")$1"/ge;
    $tree =~ s/([(,])\s*([^(),:;\s]+)/$1 . ($label{$2} \/\/ $2)/ge;
    print "$tree\n";
'
