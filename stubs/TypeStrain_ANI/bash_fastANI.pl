#!/usr/bin/perl
# Stand-in for the analysis pipeline (fastANI, pan-genome analysis, RAxML): reads the
# FASTA file given by -u, each '>' record one genome, and writes into
# /home/ubuntu/Bio-server/workplace_<file name>/ the records as the core alignment,
# a Newick tree whose leaves are the record names, and out_result.zip of out_result;
# then tells the address given by -e through sendEmail0.pl.
use strict;
use warnings;
use Getopt::Long;
use File::Basename;
use File::Path qw(make_path);

my ($file, $email, $sqlNum, $threadNum, $doUniprot, $pgapSelopt) = ('', '');
GetOptions('u=s' => \$file, 'e=s' => \$email, 's=i' => \$sqlNum, 'm=i' => \$threadNum,
           't=s' => \$doUniprot, 'b=s' => \$pgapSelopt);
open(my $in, '<', $file) or die "cannot read $file: $!\n";
my (@names, %seq, $current);
while (my $line = <$in>) {
    $line =~ s/\s+$//;
    if ($line =~ /^>\s*(\S+)/) {
        $current = $1;
        push @names, $current;
        $seq{$current} = '';
    } elsif (defined $current) {
        $seq{$current} .= $line;
    }
}
close($in);

my $name = basename($file);
my $work = "/home/ubuntu/Bio-server/workplace_$name";
make_path("$work/out_result/raxml_workplace");
open(my $aln, '>', "$work/out_result/panGenome_core_gene_alignment.aln") or die "$!\n";
print $aln ">$_\n$seq{$_}\n" for @names;
close($aln);
if (@names) {
    open(my $tree, '>', "$work/out_result/raxml_workplace/core_gene_alignment_SNP.phy.raxml.support") or die "$!\n";
    print $tree '(' . join(',', map { "$_:0.1" } @names) . ");\n";
    close($tree);
}
chdir($work) or die "$!\n";
system('zip', '-q', '-r', 'out_result.zip', 'out_result') == 0 or die "zip failed\n";

if ($email ne '') {
    system('perl', dirname(__FILE__) . '/sendEmail0.pl', '-n', $name,
           '-w', "Your task $name is finished.", '-t', $email);
}
print scalar(@names) . " genomes analysed in $work\n";
